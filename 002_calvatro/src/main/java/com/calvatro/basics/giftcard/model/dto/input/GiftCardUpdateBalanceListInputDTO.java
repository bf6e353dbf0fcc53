/*
 * Wraps several per-card entries under one userId, one Integer type and one orderCode, so every
 * entry in the list shares those three values.
 */
package com.calvatro.basics.giftcard.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class GiftCardUpdateBalanceListInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long userId;
    /**
     * A plain Integer, so nothing here limits it to a set of codes such as those of
     * GiftcardOrderTypeEnum.
     */
    private Integer type;
    private String orderCode;
    /**
     * Null and empty lists are stored as given.
     */
    private List<GiftCardUpdateBalanceInputDTO> giftCardUpdateBalanceList;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public List<GiftCardUpdateBalanceInputDTO> getGiftCardUpdateBalanceList() {
        return giftCardUpdateBalanceList;
    }

    public void setGiftCardUpdateBalanceList(List<GiftCardUpdateBalanceInputDTO> giftCardUpdateBalanceList) {
        this.giftCardUpdateBalanceList = giftCardUpdateBalanceList;
    }
}
