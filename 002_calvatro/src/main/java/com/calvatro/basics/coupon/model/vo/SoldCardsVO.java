/*
 * Serializable bean pairing a gift card theme id with soldCards, which is a String rather than a
 * number, so any numeric use needs parsing by the caller.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class SoldCardsVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long giftcardThemeId;
    private String soldCards;

    public Long getGiftcardThemeId() {
        return giftcardThemeId;
    }

    public void setGiftcardThemeId(Long giftcardThemeId) {
        this.giftcardThemeId = giftcardThemeId;
    }

    public String getSoldCards() {
        return soldCards;
    }

    public void setSoldCards(String soldCards) {
        this.soldCards = soldCards;
    }
}
