/*
 * Filter and paging input for listing referral code records. The referral code, order code and
 * cell number narrow the rows. The start offset is either set directly or worked out in
 * getStartItem from the page number and page size.
 */
package com.calvatro.back.referralCode.model.dto;

import java.io.Serializable;

public class ReferralCodeRecordInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String referralCode;
    private String orderCode;
    private String cellNo;
    private Integer startItem;
    private Integer itemsPerPage;
    private Integer currentPage;

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getCellNo() {
        return cellNo;
    }

    public void setCellNo(String cellNo) {
        this.cellNo = cellNo;
    }

    /** The given offset, or the one of the asked page (pages count from 1). */
    public Integer getStartItem() {
        // An explicitly set startItem takes precedence over the page fields. With no startItem and
        // either page field missing, the result is null.
        if (startItem == null && getCurrentPage() != null && getItemsPerPage() != null) {
            // Pages below 1 count as page 1. For example, page 3 with 20 per page gives (3-1)*20 =
            // 40, while page 0 or -2 gives 0.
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

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }
}
