/*
 * Serializable input bean for sharing a coupon: coupon id, share code, type, user id and a
 * needUpdateStatus value, all behind plain accessors.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class CouponShareInputVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long couponId;
    private String shareCode;
    private Integer type;
    private Long userId;
    /**
     * needUpdateStatus is an Integer, not a Boolean, so any number or null can be stored. This
     * class does not limit it to particular values.
     */
    private Integer needUpdateStatus;

    public Long getCouponId() {
        return couponId;
    }

    public void setCouponId(Long couponId) {
        this.couponId = couponId;
    }

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getNeedUpdateStatus() {
        return needUpdateStatus;
    }

    public void setNeedUpdateStatus(Integer needUpdateStatus) {
        this.needUpdateStatus = needUpdateStatus;
    }
}
