/*
 * Spring component that injects the gift card DES key, looked up by SpEL as giftcard.des.key.new1
 * in remoteServiceProp, and exposes it through a getter and setter.
 */
package com.calvatro.basics.promotion.business.utils;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class PromotionConfig {

	@Value("#{remoteServiceProp['giftcard.des.key.new1']}")
	private String desKeyNew1;

	public String getDesKeyNew1() {
		return desKeyNew1;
	}

	public void setDesKeyNew1(String desKeyNew1) {
		this.desKeyNew1 = desKeyNew1;
	}
}
