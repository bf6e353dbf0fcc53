/*
 * Holds one voucher activity as a plain serializable bean: a String id, name, type and status, the
 * creation date, a publish window, a Long merchant id, and three nested beans for use rules,
 * display data and send rules. Each getter returns the stored field and each setter overwrites it
 * with no checks, so every field is null until set. The nested VoucherUseRule, VoucherDisplayInfo
 * and VoucherSendRule objects are held by reference, so changing one after setting it changes this
 * bean too.
 */
package com.calvatro.basics.activityapply.model.vo;

import java.io.Serializable;
import java.util.Date;

public class AlipayActivityInfo implements Serializable {
    /**
     * Fixed at 1, so Java serialization still reads streams written before a field was added, and
     * fields missing from the stream come back null.
     */
    private static final long serialVersionUID = 1L;

    private String activityId;
    private VoucherUseRule voucherUseRule;
    private String voucherType;
    private String activityName;
    private String activityStatus;
    private Date createTime;
    /**
     * No order between publishStartTime and publishEndTime is enforced here; the setters accept an
     * end that falls before the start.
     */
    private Date publishStartTime;
    private Date publishEndTime;
    private Long belongMerchantId;
    private VoucherDisplayInfo voucherDisplayInfo;
    private VoucherSendRule voucherSendRule;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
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

    public String getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(String activityStatus) {
        this.activityStatus = activityStatus;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getPublishStartTime() {
        // Returns the stored Date itself, and Date is mutable, so calling setTime on the result
        // also changes this bean.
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
