/*
 * Serializable carrier of the values for updating an account row: its id, a version number, and
 * new balance and amount figures. All fields start null and are only stored and returned.
 */
package com.calvatro.basics.giftcard.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class GiftcardAccountUpdateVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer versionNo;
    /**
     * Both money fields are independent BigDecimals. Nothing here checks the balance against the
     * amount, and compareTo, not equals, is the scale-insensitive comparison.
     */
    private BigDecimal cardBalance;
    private BigDecimal cardAmount;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(Integer versionNo) {
        this.versionNo = versionNo;
    }

    public BigDecimal getCardBalance() {
        return cardBalance;
    }

    public void setCardBalance(BigDecimal cardBalance) {
        this.cardBalance = cardBalance;
    }

    public BigDecimal getCardAmount() {
        return cardAmount;
    }

    public void setCardAmount(BigDecimal cardAmount) {
        this.cardAmount = cardAmount;
    }
}
