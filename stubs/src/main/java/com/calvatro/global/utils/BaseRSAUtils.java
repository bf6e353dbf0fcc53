// Stand-in for the platform's RSA helper: RSA/ECB/PKCS1Padding in blocks, public keys X.509 and private
// keys PKCS#8, both Base64 as the caller passes them; cipher text is Base64 (URL-safe forms are accepted).
package com.calvatro.global.utils;

import javax.crypto.Cipher;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

public final class BaseRSAUtils {
    private static final String ALGORITHM = "RSA/ECB/PKCS1Padding";

    private BaseRSAUtils() {
    }

    public static String encryptByPublicKey(byte[] data, String publicKey) {
        try {
            Key key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decode(publicKey)));
            int block = ((RSAKey) key).getModulus().bitLength() / 8 - 11;
            return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, key, data, block));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("RSA encryption failed: " + e.getMessage(), e);
        }
    }

    public static String decryptByPrivateKey(String cipherText, String privateKey) {
        try {
            Key key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(decode(privateKey)));
            int block = ((RSAKey) key).getModulus().bitLength() / 8;
            return new String(run(Cipher.DECRYPT_MODE, key, decode(cipherText), block), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("RSA decryption failed: " + e.getMessage(), e);
        }
    }

    private static byte[] run(int mode, Key key, byte[] input, int block) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < input.length; offset += block) {
            out.writeBytes(cipher.doFinal(input, offset, Math.min(block, input.length - offset)));
        }
        return out.toByteArray();
    }

    /** Base64 in standard or URL-safe form; a '+' turned into a space by URL decoding is restored. */
    private static byte[] decode(String text) {
        String clean = text.trim().replace(' ', '+').replace('-', '+').replace('_', '/').replaceAll("\\s", "");
        return Base64.getDecoder().decode(clean);
    }
}
