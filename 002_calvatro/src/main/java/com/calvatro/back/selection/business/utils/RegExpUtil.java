/*
 * Validates mobile numbers against one precompiled pattern that every call shares.
 */
package com.calvatro.back.selection.business.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则校验工具类
 */
public class RegExpUtil {

    /**
     * Anchored at both ends and needs exactly eleven digits with a leading 1: "13800000000"
     * matches, while a ten-digit or "+86"-prefixed number does not.
     */
    public static final Pattern PATTERN = Pattern.compile("^[1]\\d{10}$");

    /**
     * 校验手机格式
     *
     * @param mobile 手机号
     * @return TRUE｜FALSE
     */
    public static boolean isMobile(String mobile) {
        Matcher matcher = null;
        boolean isValid = false;
        matcher = PATTERN.matcher(mobile);
        return matcher.matches();
    }
}
