/*
 * Carries a referral code, an order code and a cell number as three nullable strings with no
 * checks.
 */
package com.calvatro.basics.refferralcode.model.vo;

import java.io.Serializable;

public class ReferralCodeRecordRequestVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String referralCode;
    private String orderCode;
    private String cellNo;

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getCellNo() {
        return cellNo;
    }

    public void setCellNo(String cellNo) {
        this.cellNo = cellNo;
    }
}
