package com.calvatro.basics.giftcard.model.vo;

import java.io.Serializable;

public class GiftcardTypeDetailViewVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer individualLimit;
    private Long id;
    private Integer status;
    private Integer cardAmountDef;

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getCardAmountDef() {
        return cardAmountDef;
    }

    public void setCardAmountDef(Integer cardAmountDef) {
        this.cardAmountDef = cardAmountDef;
    }
}
