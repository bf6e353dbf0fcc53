/*
 * Content rule for a "pay a fixed amount" reward, phrased as "付N元" when the amount is missing and
 * "付<amount>元" otherwise.
 */
package com.calvatro.basics.promotion.business.utils;

import com.calvatro.basics.utils.I18nUtils;

import java.math.BigDecimal;

public class PayMoneyContentRule implements PromotionContentRule {

    private BigDecimal payMoney;

    public PayMoneyContentRule(BigDecimal payMoney) {
        this.payMoney = payMoney;
    }

    @Override
    public String getContentStr() {
        if (this.payMoney == null) {
            return I18nUtils.getI18n("付N元");
        }
        // %s uses BigDecimal.toString, so the scale is kept: 9.90 gives "付9.90元" if the
        // translation keeps the %s slot.
        return String.format(I18nUtils.getI18n("付%s元"),payMoney);
    }

    @Override
    public String getContentStrKey() {
        if (this.payMoney == null) {
            return I18nUtils.getI18n("付N元");
        }
        // The non-null case returns the raw format key with %s, while the null case returns the
        // translated fixed phrase.
        return "付%s元";
    }

    @Override
    public Object getContentValue() {
        // A missing amount yields an empty string rather than null.
        if (this.payMoney == null) {
            return "";
        }
        return this.payMoney;
    }
}
