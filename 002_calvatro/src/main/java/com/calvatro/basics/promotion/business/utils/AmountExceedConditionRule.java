/*
 * Checks whether a product condition's total amount reaches a fixed threshold, either directly or
 * scaled by a multiplier string, and renders that threshold as a translated label, a raw format
 * key or a bare value.
 */
package com.calvatro.basics.promotion.business.utils;

import com.calvatro.basics.utils.I18nUtils;

import java.math.BigDecimal;

public class AmountExceedConditionRule implements PromotionConditionRule {

    private BigDecimal exceedAmount;

    public AmountExceedConditionRule(BigDecimal exceedAmount) {
        this.exceedAmount = exceedAmount;
    }

    @Override
    public boolean meetingRule(ProductCondition condition) {
        // Inclusive: with exceedAmount 100, a total of exactly 100 meets the rule.
        return condition.getTotalAmount().compareTo(exceedAmount) >= 0;
    }

    @Override
    public String getConditionStr() {
        return String.format(I18nUtils.getI18n("满%s元"), exceedAmount);
    }

    @Override
    public String getConditionStrKey() {
        return "满%s元";
    }

    @Override
    public Object getConditionValue() {
        if (exceedAmount == null) {
            return "";
        }
        return exceedAmount;
    }

    @Override
    public boolean meetingRuleJoin(ProductCondition condition, String promConfig) {
        double config = Double.parseDouble(promConfig);
        // Any promConfig that parses to zero, such as "0.0", passes at once; otherwise promConfig
        // 2 with exceedAmount 100 needs a total of at least 200.
        if(config == 0){
            return true;
        }else{
            return condition.getTotalAmount().compareTo(exceedAmount.multiply(new BigDecimal(promConfig))) >= 0;
        }
    }
}
