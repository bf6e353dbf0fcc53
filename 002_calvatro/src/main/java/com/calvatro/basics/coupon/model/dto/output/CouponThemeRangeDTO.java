/*
 * Holds a coupon theme's start and end times, type code, id and status as a serializable bean with
 * one getter and setter per field; all five start null, and nothing checks that endTime falls
 * after startTime.
 */
package com.calvatro.basics.coupon.model.dto.output;

import java.io.Serializable;
import java.util.Date;

public class CouponThemeRangeDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both Date fields keep the instance passed to the setter, so later changes the caller makes
     * to that Date show up here.
     */
    private Date endTime;
    private Date startTime;
    private Integer couponType;
    private Long id;
    private Integer status;

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Integer getCouponType() {
        return couponType;
    }

    public void setCouponType(Integer couponType) {
        this.couponType = couponType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
