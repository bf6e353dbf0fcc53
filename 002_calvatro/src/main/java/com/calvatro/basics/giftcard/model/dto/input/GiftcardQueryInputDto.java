/*
 * Holds the filters of a gift card search (code, source, theme, order, status, user, mobile and a
 * creation time range) plus paging values. getStartItem picks the row offset: an explicit
 * startItem wins, and otherwise the offset comes from currentPage and itemsPerPage.
 */
package com.calvatro.basics.giftcard.model.dto.input;

import java.io.Serializable;
import java.util.Date;

public class GiftcardQueryInputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * When set, this offset is used as it is, and getStartItem ignores currentPage.
     */
    private Integer startItem;
    private Integer itemsPerPage;
    private String giftcardCode;
    private Long sourceRef;
    private Long giftcardThemeId;
    private String themeTitle;
    private String orderCode;
    private Integer giftcardStatus;
    private Long userId;
    /**
     * giftcardCreateStartTime and giftcardCreateEndTime are two separate Dates; nothing here
     * checks that start comes before end.
     */
    private Date giftcardCreateStartTime;
    private Date giftcardCreateEndTime;
    private String mobile;
    private Integer currentPage;

    /** The given offset, or the one of the asked page (pages count from 1). */
    public Integer getStartItem() {
        // Both paging values must be non-null to derive an offset, or else null comes back; the
        // page is raised to at least 1 but the size is used as given, so page 3 with 20 per page
        // gives 40 and page 0 with 20 gives 0.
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

    public String getGiftcardCode() {
        return giftcardCode;
    }

    public void setGiftcardCode(String giftcardCode) {
        this.giftcardCode = giftcardCode;
    }

    public Long getSourceRef() {
        return sourceRef;
    }

    public void setSourceRef(Long sourceRef) {
        this.sourceRef = sourceRef;
    }

    public Long getGiftcardThemeId() {
        return giftcardThemeId;
    }

    public void setGiftcardThemeId(Long giftcardThemeId) {
        this.giftcardThemeId = giftcardThemeId;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getGiftcardStatus() {
        return giftcardStatus;
    }

    public void setGiftcardStatus(Integer giftcardStatus) {
        this.giftcardStatus = giftcardStatus;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Date getGiftcardCreateStartTime() {
        return giftcardCreateStartTime;
    }

    /**
     * Stores the caller's Date object, not a copy.
     */
    public void setGiftcardCreateStartTime(Date giftcardCreateStartTime) {
        this.giftcardCreateStartTime = giftcardCreateStartTime;
    }

    public Date getGiftcardCreateEndTime() {
        return giftcardCreateEndTime;
    }

    public void setGiftcardCreateEndTime(Date giftcardCreateEndTime) {
        this.giftcardCreateEndTime = giftcardCreateEndTime;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * getStartItem reads this, so changing it changes the derived offset unless startItem is set.
     */
    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }
}
