// Stand-in for the platform's DES helper: DES/ECB/PKCS5Padding with the key the caller sets (its first
// 8 bytes, UTF-8); cipher text is Base64.
package com.calvatro.global.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.util.Arrays;
import java.util.Base64;

public class DesSecureUtils {
    private static final String ALGORITHM = "DES/ECB/PKCS5Padding";
    private Key key;

    public void setKey(String keyText) {
        try {
            byte[] bytes = Arrays.copyOf(keyText.getBytes(StandardCharsets.UTF_8), Math.max(8, keyText.length()));
            key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(bytes));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("DES key rejected: " + e.getMessage(), e);
        }
    }

    /** Encrypts the text; returns Base64. */
    public String setEncryptionString(String text) {
        if (text == null) {
            return null;
        }
        return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
    }

    /** Decrypts Base64 cipher text. */
    public String setDecryptionString(String cipherText) {
        if (cipherText == null) {
            return null;
        }
        return new String(run(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(cipherText.trim())), StandardCharsets.UTF_8);
    }

    private byte[] run(int mode, byte[] input) {
        if (key == null) {
            throw new IllegalStateException("DES key not set");
        }
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(mode, key);
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("DES failed: " + e.getMessage(), e);
        }
    }
}
