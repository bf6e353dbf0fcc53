/*
 * Carries five keys as nullable wrappers: activity, schedule and coupon theme ids as Long, and
 * promType and refType as Integer codes whose values are not defined here. Accessors store and
 * return fields without checks.
 */
package com.calvatro.basics.activityapply.model.vo;

import java.io.Serializable;

public class ImportAppendMpVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A Long here, while AlipayActivityInfo and AlipayCouponInfo keep activityId as a String.
     * Moving an id between them needs explicit parsing, for example Long.valueOf, which throws
     * NumberFormatException on non-digit text.
     */
    private Long activityId;
    private Integer promType;
    private Long activityScheduleId;
    private Integer refType;
    private Long couponThemeId;

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public Integer getPromType() {
        return promType;
    }

    public void setPromType(Integer promType) {
        this.promType = promType;
    }

    public Long getActivityScheduleId() {
        return activityScheduleId;
    }

    public void setActivityScheduleId(Long activityScheduleId) {
        this.activityScheduleId = activityScheduleId;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Long getCouponThemeId() {
        return couponThemeId;
    }

    public void setCouponThemeId(Long couponThemeId) {
        this.couponThemeId = couponThemeId;
    }
}
