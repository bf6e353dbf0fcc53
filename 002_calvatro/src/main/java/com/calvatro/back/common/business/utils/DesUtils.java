/*
 * Holds one shared static DesSecureUtils; Spring injects the configured key into it, and the
 * static helpers then encrypt or decrypt strings with that key.
 */
package com.calvatro.back.common.business.utils;

import com.calvatro.global.utils.DesSecureUtils;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * DES加解密工具
 */
@Component
public class DesUtils {

    private  static DesSecureUtils des1 = new DesSecureUtils();

    /**
     * The instance setter writes the injected value into the static field, so the key applies to
     * every static call.
     */
    @Value("${promotion.des.key}")
    public void setKey(String key) {
        des1.setKey(key);
    }

    /**
     * Relies on setKey having run during bean creation.
     */
    public static String encryptPassword(String password) {
        String encryptPwd = des1.setEncryptionString(password);
        return encryptPwd;
    }

    public static String decyptPassword(String password) {
        String decryptPwd = des1.setDecryptionString(password);
        return decryptPwd;
    }
}
