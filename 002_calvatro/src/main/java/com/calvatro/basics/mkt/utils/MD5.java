package com.calvatro.basics.mkt.utils;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5 digests as lower-case hex.
 */
public final class MD5 {
    private MD5() {
    }

    /**
     * MD5 of the UTF-8 text as hex: 32 characters, or the middle 16 (characters 8 to 23) when
     * length is 16.
     */
    public static String code(String text, int length) {
        // A null text is digested as the empty string, so null and "" give the same code.
        String hex = DigestUtils.md5Hex(text == null ? "" : text);
        // Any length other than 16 returns all 32 characters.
        return length == 16 ? hex.substring(8, 24) : hex;
    }
}
