/*
 * Describes one voucher issued under an activity, linked to it by the same String activityId that
 * AlipayActivityInfo carries. It holds status, name, type, an availability window and creation
 * time. It also reuses VoucherUseRule and VoucherDisplayInfo under the LiteInfo field names.
 * Accessors only read and write fields, and nothing is validated or copied.
 */
package com.calvatro.basics.activityapply.model.vo;

import java.io.Serializable;
import java.util.Date;

public class AlipayCouponInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String voucherId;
    private String voucherStatus;
    /**
     * The availability window is two independent Dates: either side may be null, and no order
     * between them is enforced.
     */
    private Date availableBeginTime;
    private Date availableEndTime;
    private Date createTime;
    private String activityId;
    private String voucherName;
    private String voucherType;
    /**
     * Typed as the full VoucherUseRule despite the LiteInfo name, so any of its four voucher kinds
     * may be set; a JavaBeans-based mapper sees this property as voucherUseRuleLiteInfo, not
     * voucherUseRule.
     */
    private VoucherUseRule voucherUseRuleLiteInfo;
    private VoucherDisplayInfo voucherDisplayLiteInfo;

    public String getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public String getVoucherStatus() {
        return voucherStatus;
    }

    public void setVoucherStatus(String voucherStatus) {
        this.voucherStatus = voucherStatus;
    }

    public Date getAvailableBeginTime() {
        return availableBeginTime;
    }

    public void setAvailableBeginTime(Date availableBeginTime) {
        this.availableBeginTime = availableBeginTime;
    }

    public Date getAvailableEndTime() {
        return availableEndTime;
    }

    public void setAvailableEndTime(Date availableEndTime) {
        this.availableEndTime = availableEndTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getVoucherName() {
        return voucherName;
    }

    public void setVoucherName(String voucherName) {
        this.voucherName = voucherName;
    }

    public String getVoucherType() {
        return voucherType;
    }

    public void setVoucherType(String voucherType) {
        this.voucherType = voucherType;
    }

    public VoucherUseRule getVoucherUseRuleLiteInfo() {
        return voucherUseRuleLiteInfo;
    }

    public void setVoucherUseRuleLiteInfo(VoucherUseRule voucherUseRuleLiteInfo) {
        this.voucherUseRuleLiteInfo = voucherUseRuleLiteInfo;
    }

    public VoucherDisplayInfo getVoucherDisplayLiteInfo() {
        return voucherDisplayLiteInfo;
    }

    public void setVoucherDisplayLiteInfo(VoucherDisplayInfo voucherDisplayLiteInfo) {
        this.voucherDisplayLiteInfo = voucherDisplayLiteInfo;
    }
}
