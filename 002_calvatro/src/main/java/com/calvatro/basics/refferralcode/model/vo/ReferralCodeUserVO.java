/*
 * Holds one row of referral-code data as plain properties: a status value, a theme id and name,
 * the code, a bound phone number and user id, channel codes, and a start and end time. Every field
 * starts null, and each setter stores its argument as given, with no checks or conversion.
 */
package com.calvatro.basics.refferralcode.model.vo;

import java.io.Serializable;
import java.util.List;

public class ReferralCodeUserVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String statusValue;
    private Long referralCodeThemeId;
    private String referralCode;
    private String bindCellNo;
    private String referralCodeThemeName;
    /**
     * The getter returns this same list object, not a copy, so a caller that adds or removes codes
     * changes this object too; null stays null.
     */
    private List<String> channelCodes;
    /**
     * Both times are plain strings, so nothing here parses them or checks that start comes before
     * end.
     */
    private String startTime;
    private String endTime;
    private Long bindUserId;

    public String getStatusValue() {
        return statusValue;
    }

    public void setStatusValue(String statusValue) {
        this.statusValue = statusValue;
    }

    public Long getReferralCodeThemeId() {
        return referralCodeThemeId;
    }

    public void setReferralCodeThemeId(Long referralCodeThemeId) {
        this.referralCodeThemeId = referralCodeThemeId;
    }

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

    public String getReferralCodeThemeName() {
        return referralCodeThemeName;
    }

    public void setReferralCodeThemeName(String referralCodeThemeName) {
        this.referralCodeThemeName = referralCodeThemeName;
    }

    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
        this.channelCodes = channelCodes;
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

    public Long getBindUserId() {
        return bindUserId;
    }

    public void setBindUserId(Long bindUserId) {
        this.bindUserId = bindUserId;
    }
}
