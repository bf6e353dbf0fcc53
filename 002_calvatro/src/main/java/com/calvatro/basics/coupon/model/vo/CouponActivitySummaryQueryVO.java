/*
 * Holds a status code, a themeType code and a storeIds list; nothing is validated, and the list is
 * kept by reference, so null, empty and caller-mutated lists all reach readers unchanged.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.util.List;

public class CouponActivitySummaryQueryVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer status;
    private Integer themeType;
    private List<Long> storeIds;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getThemeType() {
        return themeType;
    }

    public void setThemeType(Integer themeType) {
        this.themeType = themeType;
    }

    public List<Long> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Long> storeIds) {
        this.storeIds = storeIds;
    }
}
