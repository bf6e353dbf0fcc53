/*
 * No-op content rule: every accessor, including the Object-typed content value, returns an empty
 * string, never null.
 */
package com.calvatro.basics.promotion.business.utils;

public class SimpleContentRule implements PromotionContentRule {
	@Override
	public String getContentStr() {
		return "";
	}

	@Override
	public String getContentStrKey() {
		return "";
	}

	@Override
	public Object getContentValue() {
		return "";
	}
}
