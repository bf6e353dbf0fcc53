/*
 * Content rule for a trade-in reward: both text methods return the fixed "换购商品" phrase, translated
 * or raw, whatever the stored amount.
 */
package com.calvatro.basics.promotion.business.utils;

import com.calvatro.basics.utils.I18nUtils;

public class IncreaseContentRule implements PromotionContentRule {

    private Integer discount;

    public IncreaseContentRule(Integer discount) {
        this.discount = discount;
    }

    @Override
    public String getContentStr() {
        return I18nUtils.getI18n("换购商品");
    }

    @Override
    public String getContentStrKey() {
        return "换购商品";
    }

    @Override
    public Object getContentValue() {
        // The stored amount affects only this value; a null amount yields an empty string.
        if (this.discount == null) {
            return "";
        }
        return this.discount;
    }
}
