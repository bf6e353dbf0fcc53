/*
 * Serializable input bean for a referral-code receive request, carrying an Integer type, a user
 * id, a share code, a referral code and a phone number, each behind a plain getter and setter.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class ReferralCodeReceiveInputVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Plain Integer with no matching constant or enum in this class, so any value, including null,
     * is accepted.
     */
    private Integer type;
    private Long userId;
    private String shareCode;
    private String referralCode;
    private String cellNo;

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

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public String getCellNo() {
        return cellNo;
    }

    public void setCellNo(String cellNo) {
        this.cellNo = cellNo;
    }
}
