/*
 * Static checks for mobile-number format and int parsability; both return false for null input.
 */
package com.calvatro.back.coupon.business.utils;

import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @explain 校验辅助方法
 */
public class ValidateUtil {

    /**
     * 手机号：以1开头的11位数字
     */
    public static final Pattern PATTERN = Pattern.compile("^[1]\\d{10}$");

    public static boolean isMobile(String str){
        boolean b = false;
        if (null == str) {
            return b;
        }

        Matcher m = PATTERN.matcher(str);
        return m.matches();
    }

    public static boolean isInteger(String str){
        boolean b =false;
        if (null == str) {
            return b;
        }
        // Anything Integer.parseInt rejects, including values outside the int range such as
        // 3000000000, is logged and reported as false.
        try{
            Integer.parseInt(str);
            b = true;
        }catch (Exception e){
            OdyExceptionFactory.log(e);
            b = false;
        }

        return b;
    }
}
