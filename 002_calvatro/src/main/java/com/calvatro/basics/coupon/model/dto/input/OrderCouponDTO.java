/*
 * Pairs a company id with a list of coupon ids in a serializable bean. The list is stored and
 * returned as the same reference, and both fields may be null.
 */
package com.calvatro.basics.coupon.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class OrderCouponDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long companyId;
    private List<Long> couponIds;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public List<Long> getCouponIds() {
        return couponIds;
    }

    public void setCouponIds(List<Long> couponIds) {
        this.couponIds = couponIds;
    }
}
