/*
 * Bundles a card's id, status code, password text and balance in a serializable bean with plain
 * accessors and no validation.
 */
package com.calvatro.basics.giftcard.model.dto.output;

import java.io.Serializable;
import java.math.BigDecimal;

public class GiftCardInfoDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Integer, so an unset status reads as null rather than 0; unboxing it without a null
     * check throws NullPointerException.
     */
    private Integer status;
    private Long id;
    private String cardPasswd;
    private BigDecimal cardBalance;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCardPasswd() {
        return cardPasswd;
    }

    public void setCardPasswd(String cardPasswd) {
        this.cardPasswd = cardPasswd;
    }

    public BigDecimal getCardBalance() {
        return cardBalance;
    }

    /**
     * Accepts any BigDecimal, negative or null included; nothing here ties the balance to the
     * status.
     */
    public void setCardBalance(BigDecimal cardBalance) {
        this.cardBalance = cardBalance;
    }
}
