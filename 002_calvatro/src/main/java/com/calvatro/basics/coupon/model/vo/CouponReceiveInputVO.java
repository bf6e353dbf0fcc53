/*
 * Serializable input bean for receiving a coupon: card number, share code, cell number, coupon id,
 * type, platform id and customer id, each behind a plain accessor.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class CouponReceiveInputVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * cardNo, shareCode and cellNo are Strings kept exactly as received, with no trimming or
     * format check, so leading zeros and spaces survive.
     */
    private String cardNo;
    private String shareCode;
    private String cellNo;
    private Long couponId;
    /**
     * The Long ids and the Integer type are wrappers that start null. Unboxing one that was never
     * set throws NullPointerException.
     */
    private Integer type;
    private Long platformId;
    private Long customerId;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public String getCellNo() {
        return cellNo;
    }

    public void setCellNo(String cellNo) {
        this.cellNo = cellNo;
    }

    public Long getCouponId() {
        return couponId;
    }

    public void setCouponId(Long couponId) {
        this.couponId = couponId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getPlatformId() {
        return platformId;
    }

    public void setPlatformId(Long platformId) {
        this.platformId = platformId;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }
}
