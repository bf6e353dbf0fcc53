/*
 * Fixed-reduction content that holds an amount already converted from hundredths, for example
 * 30.0. Each accessor has a null fallback: translated text for the two string methods and an empty
 * string for the value.
 */
package com.calvatro.basics.promotion.business.utils;

import com.calvatro.basics.utils.I18nUtils;

import java.math.BigDecimal;

/**
 * 立减金额，例如：减100元
 */
public class ReduceAmountContentRule implements PromotionContentRule {
    private BigDecimal reduceAmount;
    public ReduceAmountContentRule(BigDecimal reduceAmount) {
        this.reduceAmount = reduceAmount;
    }
    @Override
    public String getContentStr() {
        if (reduceAmount == null) {
            return I18nUtils.getI18n("立减");
        } else
            return String.format(I18nUtils.getI18n("减%s元"), reduceAmount);
    }
    @Override
    public String getContentStrKey() {
        if (reduceAmount == null) {
            return I18nUtils.getI18n("立减");
        } else
        return "减%s元";
    }
    @Override
    public Object getContentValue() {
        // The empty string keeps the format argument non-null when no amount was set.
        if (reduceAmount == null) {
            return "";
        }
        return reduceAmount;
    }
}
