/*
 * Content rule for a gift reward: it shows a fixed translated "送赠品" when no amount is set,
 * otherwise "送" followed by the amount.
 */
package com.calvatro.basics.promotion.business.utils;

import com.calvatro.basics.utils.I18nUtils;

public class GiftContentRule implements PromotionContentRule {

    private Integer discount;

    public GiftContentRule(Integer discount) {
        this.discount = discount;
    }

    @Override
    public String getContentStr() {
        if (this.discount == null) {
            return I18nUtils.getI18n("送赠品");
        }
        // Only "送" is translated; the amount is appended as a plain integer, for example 2 gives
        // "送2" under an untranslated key.
        return I18nUtils.getI18n("送") + this.discount.toString();
    }

    @Override
    public String getContentStrKey() {
        if (this.discount == null) {
            return I18nUtils.getI18n("送赠品");
        }
        // Unlike getContentStr, the non-null case returns the raw untranslated format key with a
        // %s slot, while the null case returns the translated text.
        return "送%s";
    }

    @Override
    public Object getContentValue() {
        if (this.discount == null) {
            // A missing amount yields an empty string rather than null.
            return "";
        }
        return this.discount;
    }
}
