/*
 * Quantity condition: it qualifies when the total item count reaches exceedNum, and it supplies
 * the format key and value used to describe the threshold.
 */
package com.calvatro.basics.promotion.business.utils;

import com.calvatro.basics.utils.I18nUtils;

/**
 * 满件数条件
 */
public class QuantityExceedConditionRule implements PromotionConditionRule {
    private int exceedNum;
    public QuantityExceedConditionRule (int exceedNum) {
        this.exceedNum = exceedNum;
    }
    @Override
    public boolean meetingRule(ProductCondition condition) {
        return condition.getTotalNum() >= exceedNum;
    }
    @Override
    public String getConditionStr() {
        return String.format(I18nUtils.getI18n("满%s件"),exceedNum);
    }
    @Override
    public String getConditionStrKey() {
        return "满%s件";
    }
    @Override
    public Object getConditionValue() {
        return exceedNum;
    }
    @Override
    public boolean meetingRuleJoin(ProductCondition condition, String promConfig) {
        // promConfig scales the threshold, and 0 turns the check off. For example, exceedNum 3
        // with config 2 needs 6 items. Non-numeric text throws NumberFormatException.
        double config = Double.parseDouble(promConfig);
        if(config==0){
            return true;
        }

        return condition.getTotalNum()*1D >= exceedNum*(config*1D);
    }
}
