/*
 * Carries a paged query tied to a coupon theme: a page number and size, the theme id, an integer
 * type and a batch number. Unlike CouponInfoInputDTO it offers no start offset, and no field has a
 * default, so unset paging values read as null.
 */
package com.calvatro.basics.coupon.model.dto.input;

import java.io.Serializable;

public class AlipayUserRuleDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer currentPage;
    private Integer itemsPerPage;
    private Long couponThemeId;
    private Integer type;
    private String batchNo;

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public Long getCouponThemeId() {
        return couponThemeId;
    }

    public void setCouponThemeId(Long couponThemeId) {
        this.couponThemeId = couponThemeId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }
}
