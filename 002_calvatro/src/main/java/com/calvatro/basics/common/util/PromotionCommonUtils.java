/*
 * Static display helpers that mask a phone number or a name through ShadowUtils, and drop the
 * decimals from discounts that are whole numbers.
 */
package com.calvatro.basics.common.util;

import com.calvatro.common.utils.secure.cover.ShadowUtils;

import java.math.BigDecimal;

public class PromotionCommonUtils {


    /**
     * 替换用户名和手机号，防警告
     */
    public static String getShadowStr(String name) {
        String shadowName = "";
        if (name == null) {
            return shadowName;
        }
        //手机号开头规则
        String strP1 = "(13\\d|14[57]|15[^4,\\D]|17[0678]|18\\d)\\d{8}|170[059]\\d{7}";
        //手机号其他宽泛规则
        String strP2 = "1\\d{10}";
        // String.matches must match the whole string, so only an exact phone-shaped input takes
        // the phone mask; anything else gets name masking.
        if (name.matches(strP1) || name.matches(strP2)) {
            shadowName = ShadowUtils.coverMobilePhoneNumber(name);
        } else {
            shadowName = ShadowUtils.coverName(name);
        }

        return shadowName;
    }

    public static void main(String[] args) {
        System.out.println(getShadowStr("13800000000"));
    }

    /**
     * 如果商品的折扣数是整数，则返回不带小数的
     *
     * @param discount 商品的折扣: 可以为null
     */
    public static BigDecimal getBigDeciamlDiscount(BigDecimal discount) {
        if (discount == null) {
            return discount;
        }
        //整数部分
        BigDecimal bigDeciamlDiscount = new BigDecimal(discount.intValue());
        //说明是整数
        if (bigDeciamlDiscount.compareTo(discount) == 0) {
            // compareTo ignores scale, so 8.00 equals its intValue 8 and comes back as 8; 8.50
            // truncates to 8, differs, and is returned unchanged.
            return discount.setScale(0, BigDecimal.ROUND_HALF_UP);
        }
        return discount;
    }


}
