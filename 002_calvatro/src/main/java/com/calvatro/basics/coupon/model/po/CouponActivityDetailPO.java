/*
 * Serializable bean pairing a numeric activity id with an Alipay activity id string, plus a row id
 * and a soft-delete flag; it has no logic.
 */
package com.calvatro.basics.coupon.model.po;

import java.io.Serializable;

public class CouponActivityDetailPO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer isDeleted;
    /**
     * Numeric internal id, while alipayActivityId is text, so the two keys cannot be swapped
     * without conversion.
     */
    private Long activityId;
    private String alipayActivityId;
    private Long id;

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public String getAlipayActivityId() {
        return alipayActivityId;
    }

    public void setAlipayActivityId(String alipayActivityId) {
        this.alipayActivityId = alipayActivityId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
