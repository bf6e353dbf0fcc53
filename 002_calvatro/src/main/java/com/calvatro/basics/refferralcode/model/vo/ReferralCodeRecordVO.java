/*
 * Holds one use of a referral code: an order code, a cell number, the order amount as BigDecimal,
 * the code itself, and the use time as a string. Every field is nullable.
 */
package com.calvatro.basics.refferralcode.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ReferralCodeRecordVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orderCode;
    private String cellNo;
    /**
     * BigDecimal keeps the exact amount. Compare amounts with compareTo, since equals treats 10.0
     * and 10.00 as different.
     */
    private BigDecimal orderAmount;
    private String referralCode;
    /**
     * Kept as a string, so sorting or comparing use times needs parsing first.
     */
    private String useTime;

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

    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }
}
