/*
 * Contract exposing a promotion content's string, key string and untyped value.
 */
package com.calvatro.basics.promotion.business.utils;

public interface PromotionContentRule {

	public String getContentStr();
	public String getContentStrKey();
	public Object getContentValue();

}
