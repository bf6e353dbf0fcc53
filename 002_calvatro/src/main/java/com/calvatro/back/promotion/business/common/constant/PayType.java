/*
 * Spring component named payType that holds a single mutable secondLevel string, which stays null
 * until it is set. Because it is a default-scope bean, everything that injects it shares that one
 * value.
 */
package com.calvatro.back.promotion.business.common.constant;

import org.springframework.stereotype.Component;

@Component("payType")
public class PayType {

    private String secondLevel;

    public PayType() {
    }

    public String getSecondLevel() {
        return secondLevel;
    }

    public void setSecondLevel(String secondLevel) {
        this.secondLevel = secondLevel;
    }

}
