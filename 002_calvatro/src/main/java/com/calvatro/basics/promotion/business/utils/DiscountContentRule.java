/*
 * Describes a discount promotion's content as a translated label, a format key and a value,
 * falling back to a generic translated label and an empty value when no discount is set.
 */
package com.calvatro.basics.promotion.business.utils;

import com.calvatro.basics.utils.I18nUtils;

public class DiscountContentRule implements PromotionContentRule {

    private Float discount;

    public DiscountContentRule(Float discount) {
        this.discount = discount;
    }

    @Override
    public String getContentStr() {
        if (discount == null) {
            return I18nUtils.getI18n("打折");
        }
        // For example, 8.5 gives "8.5" followed by the translated suffix.
        return discount.toString() + I18nUtils.getI18n("折");
    }

    @Override
    public String getContentStrKey() {
        if (discount == null) {
            return I18nUtils.getI18n("打折");
        }
        return "%s折";
    }

    @Override
    public Object getContentValue() {
        if (discount == null) {
            return "";
        }
        return discount;
    }
}
