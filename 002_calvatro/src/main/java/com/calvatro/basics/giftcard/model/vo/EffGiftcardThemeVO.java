/*
 * Serializable view of a theme for display. It carries the theme id and title, its card type,
 * total limit, drawn count and an available count, filled and read through plain getters and
 * setters.
 */
package com.calvatro.basics.giftcard.model.vo;

import java.io.Serializable;

public class EffGiftcardThemeVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long themeId;
    private String themeTitle;
    private Integer totalLimit;
    private Integer drawedCards;
    private Integer cardType;
    /**
     * Set separately from totalLimit and drawedCards, and this class does not derive it from them.
     * All three can disagree unless whoever fills the object keeps them consistent.
     */
    private Integer availableCards;

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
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

    public Integer getAvailableCards() {
        return availableCards;
    }

    public void setAvailableCards(Integer availableCards) {
        this.availableCards = availableCards;
    }
}
