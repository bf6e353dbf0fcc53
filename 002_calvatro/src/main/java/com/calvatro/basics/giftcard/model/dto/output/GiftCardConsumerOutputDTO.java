/*
 * Carries one balance change together with a card id, a timestamp and an order code as a
 * serializable bean. Each field starts null and changes only through its setter; no value is
 * checked, defaulted or derived from another.
 */
package com.calvatro.basics.giftcard.model.dto.output;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class GiftCardConsumerOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * No sign or scale is enforced. BigDecimal.equals also compares scale, so 1.0 and 1.00 are
     * unequal there; use compareTo when testing amounts.
     */
    private BigDecimal balanceChange;
    private Long giftCardId;
    private Date transactionTime;
    private String orderCode;

    public BigDecimal getBalanceChange() {
        return balanceChange;
    }

    public void setBalanceChange(BigDecimal balanceChange) {
        this.balanceChange = balanceChange;
    }

    public Long getGiftCardId() {
        return giftCardId;
    }

    public void setGiftCardId(Long giftCardId) {
        this.giftCardId = giftCardId;
    }

    public Date getTransactionTime() {
        return transactionTime;
    }

    /**
     * Stores the caller's Date object itself rather than a copy, so later changes to that object
     * show through getTransactionTime.
     */
    public void setTransactionTime(Date transactionTime) {
        this.transactionTime = transactionTime;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
}
