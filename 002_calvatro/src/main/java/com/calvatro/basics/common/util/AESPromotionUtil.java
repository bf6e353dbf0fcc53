package com.calvatro.basics.common.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * AES (ECB, PKCS5 padding) of coupon codes and personal data, as lower-case hex. The same text
 * always gives the same cipher text, so stored values can be looked up by their encrypted form.
 * The key (16, 24 or 32 characters) comes from the setting promotion.aes.key.
 */
@Component
public class AESPromotionUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(AESPromotionUtil.class);
    /**
     * The key is static so the static methods can use the key that Spring sets through this
     * instance setter. It is volatile so other threads see it. Calls made before Spring sets it
     * find null.
     */
    private static volatile SecretKeySpec key;

    @Value("${promotion.aes.key}")
    public void setKey(String aesKey) {
        // AES needs a key of 16, 24 or 32 bytes, counted in UTF-8, so a non-ASCII character counts
        // as more than one byte. SecretKeySpec accepts any length, so a wrong length fails only
        // later, in cipher.init.
        key = new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES");
    }

    private static byte[] run(int mode, byte[] input) throws GeneralSecurityException {
        if (key == null) {
            throw new IllegalStateException("promotion.aes.key is not set");
        }
        // A new Cipher is created on every call because Cipher instances are not thread-safe.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, key);
        return cipher.doFinal(input);
    }

    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            // PKCS5 pads to whole 16-byte blocks. A 5-byte text gives 16 bytes, or 32 hex
            // characters; a 16-byte text gives 32 bytes, or 64 hex characters.
            return Hex.encodeHexString(run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES encryption failed", e);
        }
    }

    /** The plain text; a value that is not cipher text of this key (e.g. stored unencrypted) comes back as it is. */
    public static String decrypt(String cipherText) {
        if (cipherText == null) {
            return null;
        }
        try {
            return new String(run(Cipher.DECRYPT_MODE, Hex.decodeHex(cipherText)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LOGGER.warn("value is not AES cipher text, kept as it is: {}", e.getMessage());
            return cipherText;
        }
    }

    /**
     * This never returns null; a null list gives an empty list. A null element stays null at the
     * same position.
     */
    public static List<String> encryptBatch(List<String> texts) {
        List<String> result = new ArrayList<>();
        if (texts != null) {
            for (String text : texts) {
                result.add(encrypt(text));
            }
        }
        return result;
    }
}
