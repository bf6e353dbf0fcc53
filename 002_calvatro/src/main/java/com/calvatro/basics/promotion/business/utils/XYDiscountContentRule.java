/*
 * Discount content for the X-item offer; it holds contentValue divided by ten, for example 75
 * becomes 7.5. When the discount is null, the text methods fall back to translated text and the
 * value method to an empty string.
 */
package com.calvatro.basics.promotion.business.utils;

import com.calvatro.basics.utils.I18nUtils;

public class XYDiscountContentRule implements PromotionContentRule {

    private Float discount;

    public XYDiscountContentRule(Float discount) {
        this.discount = discount;
    }

    @Override
    public String getContentStr() {
        if (discount == null) {
            return I18nUtils.getI18n("打折");
        }
        // The text joins the float's string form with the translated suffix instead of going
        // through the %s key.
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
