/*
 * Serializable query bean carrying a batch number, a coupon theme id and an Integer type. These
 * are read and written without validation, so a query may arrive with any mix of them null.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class CouponProductStoreQueryVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String batchNo;
    private Long couponThemeId;
    private Integer type;

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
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
}
