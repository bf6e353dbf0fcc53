/*
 * Serializable carrier of the values for updating one account item row: its id, owning user, new
 * card balance and a version number. All fields start null, and the class performs no checks.
 */
package com.calvatro.basics.giftcard.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class GiftcardAccountItemUpdateVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal cardBalance;
    private Long id;
    private Long userId;
    /**
     * Boxed, so an unset version is null rather than zero. Nothing here changes it.
     */
    private Integer versionNo;

    public BigDecimal getCardBalance() {
        return cardBalance;
    }

    public void setCardBalance(BigDecimal cardBalance) {
        this.cardBalance = cardBalance;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(Integer versionNo) {
        this.versionNo = versionNo;
    }
}
