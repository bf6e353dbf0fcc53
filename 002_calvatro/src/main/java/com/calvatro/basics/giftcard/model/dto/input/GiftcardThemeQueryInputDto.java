/*
 * Holds the filters of a theme search (id, title, status, card type, amount, a time range and a
 * containsOut flag) with paging values; getStartItem gives the row offset, preferring an explicit
 * startItem over one derived from currentPage and itemsPerPage.
 */
package com.calvatro.basics.giftcard.model.dto.input;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class GiftcardThemeQueryInputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer startItem;
    private Integer itemsPerPage;
    private Long id;
    private String themeTitle;
    private Integer status;
    private Integer cardType;
    /**
     * A Boolean wrapper, so it can be null as well as true or false.
     */
    private Boolean containsOut;
    /**
     * BigDecimal equals counts scale, so 50 and 50.00 differ when compared that way.
     */
    private BigDecimal cardAmount;
    /**
     * startTime and endTime are stored as given, with no check on their order.
     */
    private Date startTime;
    private Date endTime;
    private Integer currentPage;

    /** The given offset, or the one of the asked page (pages count from 1). */
    public Integer getStartItem() {
        // If startItem is null and either paging value is also null, null comes back; otherwise a
        // page of 0 or below counts as page 1, so page 2 with 30 per page gives 30.
        if (startItem == null && getCurrentPage() != null && getItemsPerPage() != null) {
            return (Math.max(getCurrentPage(), 1) - 1) * getItemsPerPage();
        }
        return startItem;
    }

    public void setStartItem(Integer startItem) {
        this.startItem = startItem;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getCardType() {
        return cardType;
    }

    public void setCardType(Integer cardType) {
        this.cardType = cardType;
    }

    public Boolean getContainsOut() {
        return containsOut;
    }

    public void setContainsOut(Boolean containsOut) {
        this.containsOut = containsOut;
    }

    public BigDecimal getCardAmount() {
        return cardAmount;
    }

    public void setCardAmount(BigDecimal cardAmount) {
        this.cardAmount = cardAmount;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /**
     * Changing the page changes getStartItem only while startItem stays null.
     */
    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }
}
