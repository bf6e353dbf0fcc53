/*
 * Holds one referral code record row, which links a code (as text, id and theme id) with a user, a
 * bind user, a channel, an order and a cell number, and adds status, type, rebate type and value,
 * use and update times, company and order amount. ReferralCodeRecordPOExample builds query
 * conditions on its bindUserId, cellNo, channelCode, id, orderCode, referralCode, status and type
 * columns. Its Column enum has no constants, so a selective update can name no column and, per
 * that enum's comment, uses the non-null fields.
 */
package com.calvatro.basics.refferralcode.model.po;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class ReferralCodeRecordPO implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Column names for selective updates; an empty list means the non-null fields. */
    public enum Column {
    }

    private Integer status;
    private Long id;
    /**
     * The code text and its id are stored side by side, and nothing here checks that they agree.
     */
    private Long referralCodeId;
    private String referralCode;
    private Long userId;
    /**
     * Points at ReferralCodeThemePO.id, the same key that ReferralCodeRulePO.referralCodeThemeId
     * uses, which joins a record to its theme's rules.
     */
    private Long referralCodeThemeId;
    private Date updateTime;
    /**
     * bindUserId and userId are distinct columns, and the example criteria filter on bindUserId
     * but not on userId.
     */
    private Long bindUserId;
    private Integer type;
    private String channelCode;
    /**
     * The Date getters return the stored object, so changing the returned Date also changes this
     * record.
     */
    private Date useTime;
    private Long companyId;
    /**
     * rebateType codes are 1 for commission and 2 for points, per the REBATE_TYPE_ constants.
     */
    private Integer rebateType;
    private BigDecimal rebateValue;
    private String orderCode;
    private String cellNo;
    /**
     * BigDecimal keeps order amounts exact, and the value is null until it is set.
     */
    private BigDecimal orderAmount;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getReferralCodeId() {
        return referralCodeId;
    }

    public void setReferralCodeId(Long referralCodeId) {
        this.referralCodeId = referralCodeId;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getReferralCodeThemeId() {
        return referralCodeThemeId;
    }

    public void setReferralCodeThemeId(Long referralCodeThemeId) {
        this.referralCodeThemeId = referralCodeThemeId;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Long getBindUserId() {
        return bindUserId;
    }

    public void setBindUserId(Long bindUserId) {
        this.bindUserId = bindUserId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Date getUseTime() {
        return useTime;
    }

    public void setUseTime(Date useTime) {
        this.useTime = useTime;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getRebateType() {
        return rebateType;
    }

    public void setRebateType(Integer rebateType) {
        this.rebateType = rebateType;
    }

    public BigDecimal getRebateValue() {
        return rebateValue;
    }

    public void setRebateValue(BigDecimal rebateValue) {
        this.rebateValue = rebateValue;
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

    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }
}
