/*
 * Carries filter values for referral code user queries. These are a code, a bound cell number,
 * start and end times as strings, one channel code and a status code, all nullable.
 */
package com.calvatro.basics.refferralcode.model.vo;

import java.io.Serializable;

public class ReferralCodeUserRequestVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String referralCode;
    private String bindCellNo;
    /**
     * Times are strings here, but ReferralCodeUserPOExample compares start_time and end_time
     * against Date values, so they must be parsed before being used as criteria.
     */
    private String startTime;
    private String endTime;
    private String channelCode;
    private Integer status;

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public String getBindCellNo() {
        return bindCellNo;
    }

    public void setBindCellNo(String bindCellNo) {
        this.bindCellNo = bindCellNo;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
