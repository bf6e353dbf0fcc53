/*
 * Holds filter values for exporting rebate records: a theme name and id, an order code, rebater
 * and user phone numbers, and use and update time ranges as Long bounds. Each field is nullable.
 */
package com.calvatro.basics.refferralcode.model.vo;

import java.io.Serializable;

public class ReferralCodeRebateExportInputVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String themeName;
    private Long themeId;
    private String orderCode;
    /**
     * Holds two separate phone numbers, one for the rebater and one for the user, as strings with
     * no format check here.
     */
    private String rebaterPhoneNumber;
    private String userPhoneNumber;
    /**
     * The four range bounds are Long, while ReferralCodeRebateListInputVO holds the same four
     * names as Date. Passing values from one to the other needs a conversion.
     */
    private Long useFromTime;
    private Long useEndTime;
    private Long updateFromTime;
    private Long updateEndTime;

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
