package com.calvatro.basics.activityapply.model.vo;

import java.io.Serializable;
import java.util.Date;

public class AlipayActivityInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long activityId;
    private VoucherUseRule voucherUseRule;
    private String voucherType;
    private String activityName;
    private Integer activityStatus;
    private Date publishStartTime;
    private Date publishEndTime;
    private Long belongMerchantId;
    private VoucherDisplayInfo voucherDisplayInfo;
    private VoucherSendRule voucherSendRule;

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public VoucherUseRule getVoucherUseRule() {
        return voucherUseRule;
    }

    public void setVoucherUseRule(VoucherUseRule voucherUseRule) {
        this.voucherUseRule = voucherUseRule;
    }

    public String getVoucherType() {
        return voucherType;
    }

    public void setVoucherType(String voucherType) {
        this.voucherType = voucherType;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public Integer getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(Integer activityStatus) {
        this.activityStatus = activityStatus;
    }

    public Date getPublishStartTime() {
        return publishStartTime;
    }

    public void setPublishStartTime(Date publishStartTime) {
        this.publishStartTime = publishStartTime;
    }

    public Date getPublishEndTime() {
        return publishEndTime;
    }

    public void setPublishEndTime(Date publishEndTime) {
        this.publishEndTime = publishEndTime;
    }

    public Long getBelongMerchantId() {
        return belongMerchantId;
    }

    public void setBelongMerchantId(Long belongMerchantId) {
        this.belongMerchantId = belongMerchantId;
    }

    public VoucherDisplayInfo getVoucherDisplayInfo() {
        return voucherDisplayInfo;
    }

    public void setVoucherDisplayInfo(VoucherDisplayInfo voucherDisplayInfo) {
        this.voucherDisplayInfo = voucherDisplayInfo;
    }

    public VoucherSendRule getVoucherSendRule() {
        return voucherSendRule;
    }

    public void setVoucherSendRule(VoucherSendRule voucherSendRule) {
        this.voucherSendRule = voucherSendRule;
    }
}
