/*
 * Returns two Integer amounts of one account; the accessors do no arithmetic, so any derived
 * figure is left to callers.
 */
package com.calvatro.basics.common.model.facade.user.dto;

import java.io.Serializable;

/**
 * Balance and frozen amount of a user account.
 */
public class AccountInfoOutDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Integer caps each amount at 2,147,483,647 and allows negatives; null means the value was not
     * set.
     */
    private Integer amountBalance;
    private Integer amountFreezed;

    public Integer getAmountBalance() {
        return amountBalance;
    }

    public void setAmountBalance(Integer amountBalance) {
        this.amountBalance = amountBalance;
    }

    public Integer getAmountFreezed() {
        return amountFreezed;
    }

    public void setAmountFreezed(Integer amountFreezed) {
        this.amountFreezed = amountFreezed;
    }
}
