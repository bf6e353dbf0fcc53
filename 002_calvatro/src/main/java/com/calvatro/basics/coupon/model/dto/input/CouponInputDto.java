/*
 * Carries coupon ids or coupon codes to look up, with paging whose first-row offset getStartItem
 * computes in the same way as CouponInfoInputDTO.
 */
package com.calvatro.basics.coupon.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class CouponInputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> idList;
    private List<String> couponCodeList;
    private Integer itemsPerPage;
    private Integer currentPage;

    public List<Long> getIdList() {
        return idList;
    }

    public void setIdList(List<Long> idList) {
        this.idList = idList;
    }

    public List<String> getCouponCodeList() {
        return couponCodeList;
    }

    public void setCouponCodeList(List<String> couponCodeList) {
        this.couponCodeList = couponCodeList;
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


    /** Offset of the page's first row: (currentPage - 1) * itemsPerPage, pages counted from 1 (default 1 and 10). */
    public Integer getStartItem() {
        // Checking null before < 1 keeps the short-circuit from unboxing null, and page 0 becomes
        // page 1.
        int page = currentPage == null || currentPage < 1 ? 1 : currentPage;
        int size = itemsPerPage == null ? 10 : itemsPerPage;
        // For example, currentPage 0 and itemsPerPage null give page 1 and size 10, so the offset
        // is (1 - 1) * 10 = 0.
        return (page - 1) * size;
    }
}
