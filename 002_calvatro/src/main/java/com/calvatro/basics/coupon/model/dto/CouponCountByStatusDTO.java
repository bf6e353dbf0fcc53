/*
 * Pairs a status string with a count; total is a boxed Integer, so a missing count reads as null
 * rather than 0.
 */
package com.calvatro.basics.coupon.model.dto;

import java.io.Serializable;

public class CouponCountByStatusDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String status;
    private Integer total;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
