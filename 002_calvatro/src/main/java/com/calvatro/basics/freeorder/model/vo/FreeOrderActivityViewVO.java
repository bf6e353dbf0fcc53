/*
 * Presents one activity with its channel codes as a plain JavaBean with no logic. Each field of
 * FreeOrderActivityPO reappears here with the same name and type, so values can be copied across
 * property by property. channelCodes is the one field the PO lacks, so it must be filled
 * separately. All fields are references and may be null.
 */
package com.calvatro.basics.freeorder.model.vo;

import java.io.Serializable;
import java.util.Date;

public class FreeOrderActivityViewVO implements Serializable {
    /**
     * Serialization compares this value on read; changing it makes instances written under 1L fail
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The getter returns and the setter stores the array itself, not a copy, so changing an
     * element through either reference changes what this object holds; null and an empty array are
     * both accepted.
     */
    private String[] channelCodes;
    private Integer status;
    private String remark;
    private String name;
    private Integer frontPromotionType;
    private Integer processCount;
    private Long companyId;
    /**
     * Integer rather than boolean, so any number or null is accepted; this class gives no meaning
     * to particular values.
     */
    private Integer isDeleted;
    private String createUsername;
    private Long createUserid;
    private Long updateUserid;
    private String updateUsername;
    private Integer freeOrderCount;
    /**
     * startTime and endTime are independent and unchecked against each other, and each Date getter
     * returns the stored object itself, so changing it changes this view.
     */
    private Date startTime;
    private Date endTime;
    private Integer limitAccount;
    private Integer refundLimit;
    /**
     * Short, so values run from -32768 to 32767 and an int literal needs a (short) cast when
     * passed to setFreightReturnType.
     */
    private Short freightReturnType;
    private Date createTime;
    private Date updateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String[] getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(String[] channelCodes) {
        this.channelCodes = channelCodes;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getFrontPromotionType() {
        return frontPromotionType;
    }

    public void setFrontPromotionType(Integer frontPromotionType) {
        this.frontPromotionType = frontPromotionType;
    }

    public Integer getProcessCount() {
        return processCount;
    }

    public void setProcessCount(Integer processCount) {
        this.processCount = processCount;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public Long getUpdateUserid() {
        return updateUserid;
    }

    public void setUpdateUserid(Long updateUserid) {
        this.updateUserid = updateUserid;
    }

    public String getUpdateUsername() {
        return updateUsername;
    }

    public void setUpdateUsername(String updateUsername) {
        this.updateUsername = updateUsername;
    }

    public Integer getFreeOrderCount() {
        return freeOrderCount;
    }

    public void setFreeOrderCount(Integer freeOrderCount) {
        this.freeOrderCount = freeOrderCount;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Integer getLimitAccount() {
        return limitAccount;
    }

    public void setLimitAccount(Integer limitAccount) {
        this.limitAccount = limitAccount;
    }

    public Integer getRefundLimit() {
        return refundLimit;
    }

    public void setRefundLimit(Integer refundLimit) {
        this.refundLimit = refundLimit;
    }

    public Short getFreightReturnType() {
        return freightReturnType;
    }

    public void setFreightReturnType(Short freightReturnType) {
        this.freightReturnType = freightReturnType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
