/*
 * Bundles a request's attendance id, attendance record id, status, remark, promotion and merchant
 * fields, contact mobile, and a list of ActivityAttendRecordMpVO details. The caller fills it and
 * later code reads it. Accessors only assign and return, so any validation of the request has to
 * happen wherever it is consumed.
 */
package com.calvatro.basics.activityapply.model.vo;

import java.io.Serializable;
import java.util.List;

public class ActivityAttendMpAuditRequestVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long activityAttendId;
    /**
     * The list is kept by reference and may be null or empty. Its elements implement Serializable,
     * but the request serializes only if the List implementation does too.
     */
    private List<ActivityAttendRecordMpVO> mpDetailList;
    private Integer status;
    private Long merchantId;
    private String merchantName;
    private Long activityAttendRecordId;
    private String remark;
    private Long promotionId;
    private Integer contentType;
    /**
     * An Integer rather than a boolean, so it can be left null; this class attaches no meaning to
     * any particular value.
     */
    private Integer checkParams;
    /**
     * Stored as given, with no format check on the text.
     */
    private String mobile;

    public Long getActivityAttendId() {
        return activityAttendId;
    }

    public void setActivityAttendId(Long activityAttendId) {
        this.activityAttendId = activityAttendId;
    }

    public List<ActivityAttendRecordMpVO> getMpDetailList() {
        return mpDetailList;
    }

    public void setMpDetailList(List<ActivityAttendRecordMpVO> mpDetailList) {
        this.mpDetailList = mpDetailList;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public Long getActivityAttendRecordId() {
        return activityAttendRecordId;
    }

    public void setActivityAttendRecordId(Long activityAttendRecordId) {
        this.activityAttendRecordId = activityAttendRecordId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public Integer getCheckParams() {
        return checkParams;
    }

    public void setCheckParams(Integer checkParams) {
        this.checkParams = checkParams;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
