/*
 * Condition for the X-offer type: it qualifies when the total item count reaches meetOrder, and it
 * never qualifies through the join check.
 */
package com.calvatro.basics.promotion.business.utils;

import com.calvatro.basics.utils.I18nUtils;

public class XYConditionRule implements PromotionConditionRule {

    private Integer meetOrder;

    /**
     * The constructor is package-private and is called with conditionValue, or 0 when that is
     * null.
     */
    XYConditionRule(Integer meetOrder) {
        this.meetOrder = meetOrder;
    }

    @Override
    public boolean meetingRule(ProductCondition condition) {
        return condition.getTotalNum() >= meetOrder;
    }

    @Override
    public boolean meetingRuleJoin(ProductCondition condition, String promConfig) {
        // This is always false, whatever promConfig holds.
        return false;
    }

    @Override
    public String getConditionStr() {
        return String.format(I18nUtils.getI18n("第%s件"),meetOrder);
    }

    @Override
    public String getConditionStrKey() {
        return "第%s件";
    }

    @Override
    public Object getConditionValue() {
        // An empty string stands in when meetOrder is null, so the description format still gets
        // an argument.
        if (meetOrder == null) {
            return "";
        }
        return meetOrder;
    }
}
