/*
 * No-op condition rule: both checks always return false and every accessor returns an empty
 * string, whatever condition or config is passed.
 */
package com.calvatro.basics.promotion.business.utils;

public class SimpleConditionRule implements PromotionConditionRule {
	@Override
	public boolean meetingRule(ProductCondition condition) {
		return false;
	}
	@Override
	public String getConditionStr() {
		return "";
	}
	@Override
	public String getConditionStrKey() {
		return "";
	}
	@Override
	public Object getConditionValue() {
		return "";
	}

	@Override
	public boolean meetingRuleJoin(ProductCondition condition, String promConfig) {
		return false;
	}
}
