/*
 * Contract for a promotion condition that tests a ProductCondition and reports its string, key and
 * value.
 */
package com.calvatro.basics.promotion.business.utils;

public interface PromotionConditionRule {

	public boolean meetingRule(ProductCondition condition);
	public boolean meetingRuleJoin(ProductCondition condition, String promotionConfig);

	public String getConditionStr();
	public String getConditionStrKey();
	public Object getConditionValue();

}
