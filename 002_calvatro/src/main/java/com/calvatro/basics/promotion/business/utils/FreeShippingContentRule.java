/*
 * Free-shipping promotion content rule: returns the localised text, the raw key used to look it
 * up, and an empty content value.
 */
package com.calvatro.basics.promotion.business.utils;

import com.calvatro.basics.utils.I18nUtils;

public class FreeShippingContentRule implements PromotionContentRule {

    @Override
    public String getContentStr() {
        return I18nUtils.getI18n("包邮");
    }
    
	@Override
	public String getContentStrKey() {
		return "包邮";
	}
	
	@Override
	public Object getContentValue() {
		return "";
	}

}
