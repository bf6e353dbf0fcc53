package com.calvatro.back.common.business.utils;

import com.calvatro.global.utils.DesSecureUtils;

/**
 * DES加解密工具
 */
public class DesUtils {

    private static final String KEY = "promotionTrade";

    /**
     * One instance shared by both methods. The static block sets its key before either method can
     * run.
     */
    private  static DesSecureUtils des1 = new DesSecureUtils();

    static {
        des1.setKey(KEY);
    }

    public static String encryptPassword(String password) {
        String encryptPwd = des1.setEncryptionString(password);
        return encryptPwd;
    }

    /**
     * Only reverses values produced by encryptPassword, since both use the same key.
     */
    public static String decyptPassword(String password) {
        String decryptPwd = des1.setDecryptionString(password);
        return decryptPwd;
    }
}
