/*
 * Special-price content holding a price converted from hundredths, for example 9900 becomes 99.0.
 * When the price is null, all three accessors return an empty string.
 */
package com.calvatro.basics.promotion.business.utils;

import com.calvatro.basics.utils.I18nUtils;

import java.math.BigDecimal;

public class XYMoneyContentRule implements PromotionContentRule {

    private BigDecimal specialPrice;

    XYMoneyContentRule(BigDecimal specialPrice) {
        this.specialPrice = specialPrice;
    }

    @Override
    public String getContentStr() {
        if (specialPrice == null) {
            return "";
        }
        // The price's toString is joined directly with the translated currency suffix.
        return specialPrice.toString() + I18nUtils.getI18n("元");
    }

    @Override
    public String getContentStrKey() {
        if (specialPrice == null) {
            return "";
        }
        return "%s元";
    }

    @Override
    public Object getContentValue() {
        if (specialPrice == null) {
            return "";
        }
        return specialPrice;
    }
}
