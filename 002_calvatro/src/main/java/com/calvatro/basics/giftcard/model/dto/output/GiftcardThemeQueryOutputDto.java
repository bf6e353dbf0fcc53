package com.calvatro.basics.giftcard.model.dto.output;

import java.io.Serializable;

public class GiftcardThemeQueryOutputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String themeTitle;
    private Integer totalLimit;
    private Integer drawedCards;
    private Integer cardType;
    private String soldCards;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
    }

    public Integer getDrawedCards() {
        return drawedCards;
    }

    public void setDrawedCards(Integer drawedCards) {
        this.drawedCards = drawedCards;
    }

    public Integer getCardType() {
        return cardType;
    }

    public void setCardType(Integer cardType) {
        this.cardType = cardType;
    }

    public String getSoldCards() {
        return soldCards;
    }

    public void setSoldCards(String soldCards) {
        this.soldCards = soldCards;
    }
}
