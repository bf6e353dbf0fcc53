/*
 * Holds filter values for exporting referral codes: the code itself, a start and end time, a
 * status code and a login account. It also holds two ranges, use from/end and update from/end.
 * Every field is nullable and has a plain getter and setter.
 */
package com.calvatro.basics.refferralcode.model.vo;

import java.io.Serializable;

public class ReferralCodeExportInputVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String referralCode;
    /**
     * startTime and endTime are strings, while the use and update bounds below are Long. The same
     * object carries times in two forms.
     */
    private String startTime;
    private String endTime;
    private Integer status;
    private String loginAccount;
    /**
     * The four range bounds are Long, not Date as in ReferralCodeRebateListInputVO. Whatever unit
     * they use is set by the code that fills them.
     */
    private Long useFromTime;
    private Long useEndTime;
    private Long updateFromTime;
    private Long updateEndTime;

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public Long getUseFromTime() {
        return useFromTime;
    }

    public void setUseFromTime(Long useFromTime) {
        this.useFromTime = useFromTime;
    }

    public Long getUseEndTime() {
        return useEndTime;
    }

    public void setUseEndTime(Long useEndTime) {
        this.useEndTime = useEndTime;
    }

    public Long getUpdateFromTime() {
        return updateFromTime;
    }

    public void setUpdateFromTime(Long updateFromTime) {
        this.updateFromTime = updateFromTime;
    }

    public Long getUpdateEndTime() {
        return updateEndTime;
    }

    public void setUpdateEndTime(Long updateEndTime) {
        this.updateEndTime = updateEndTime;
    }
}
