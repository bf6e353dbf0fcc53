/*
 * Holds filter values for listing rebate records. It has the same theme, order and phone fields as
 * ReferralCodeRebateExportInputVO, plus referralCode and channelCode, which that class lacks. The
 * use and update time bounds are Date here, not Long.
 */
package com.calvatro.basics.refferralcode.model.vo;

import java.io.Serializable;
import java.util.Date;

public class ReferralCodeRebateListInputVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String themeName;
    private Long themeId;
    /**
     * Present here but not in ReferralCodeRebateExportInputVO, so a list filter on referralCode or
     * channelCode is lost when only the export fields are copied over.
     */
    private String referralCode;
    private String orderCode;
    private String rebaterPhoneNumber;
    private String userPhoneNumber;
    private String channelCode;
    /**
     * Time bounds are Date objects kept by reference. A caller that later changes the Date passed
     * to a setter also changes the filter held here.
     */
    private Date useFromTime;
    private Date useEndTime;
    private Date updateFromTime;
    private Date updateEndTime;

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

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

    public String getRebaterPhoneNumber() {
        return rebaterPhoneNumber;
    }

    public void setRebaterPhoneNumber(String rebaterPhoneNumber) {
        this.rebaterPhoneNumber = rebaterPhoneNumber;
    }

    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }

    public void setUserPhoneNumber(String userPhoneNumber) {
        this.userPhoneNumber = userPhoneNumber;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    /**
     * Returns the stored Date itself, not a copy, so calling setTime on the result changes
     * useFromTime in this object.
     */
    public Date getUseFromTime() {
        return useFromTime;
    }

    public void setUseFromTime(Date useFromTime) {
        this.useFromTime = useFromTime;
    }

    public Date getUseEndTime() {
        return useEndTime;
    }

    public void setUseEndTime(Date useEndTime) {
        this.useEndTime = useEndTime;
    }

    public Date getUpdateFromTime() {
        return updateFromTime;
    }

    public void setUpdateFromTime(Date updateFromTime) {
        this.updateFromTime = updateFromTime;
    }

    public Date getUpdateEndTime() {
        return updateEndTime;
    }

    public void setUpdateEndTime(Date updateEndTime) {
        this.updateEndTime = updateEndTime;
    }
}
