/*
 * Describes a "pay N items" promotion content. getContentStr fills the count into a localized
 * template, getContentStrKey returns the raw template as a key, and getContentValue returns the
 * bare count; a null count gives the generic localized N wording, or an empty string for the
 * value.
 */
package com.calvatro.basics.promotion.business.utils;

import com.calvatro.basics.utils.I18nUtils;

public class PayQuantityContentRule implements PromotionContentRule {
	private Integer payNums;

	public PayQuantityContentRule(Integer nums) {
		this.payNums = nums;
	}

	@Override
	public String getContentStr() {
		if(payNums==null){
			return I18nUtils.getI18n("付N件");
		}
		return String.format(I18nUtils.getI18n("付%s件"), payNums);
	}

	@Override
	public String getContentStrKey(){
		if(payNums==null){
			return I18nUtils.getI18n("付N件");
		}
		// Unlike getContentStr, this branch returns the template unlocalized and unfilled, while
		// the null branch above returns localized text.
		return "付%s件";
	}

	@Override
	public Object getContentValue() {
		if(payNums==null){
			return "";
		}
		return payNums;
	}

}
