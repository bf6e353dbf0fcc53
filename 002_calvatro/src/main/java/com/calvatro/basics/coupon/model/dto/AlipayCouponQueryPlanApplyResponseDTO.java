/*
 * Holds the answer to a plan-apply query: a status string and a free-text memo, both stored and
 * returned unchanged.
 */
package com.calvatro.basics.coupon.model.dto;

import java.io.Serializable;

public class AlipayCouponQueryPlanApplyResponseDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String status;
    private String memo;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
