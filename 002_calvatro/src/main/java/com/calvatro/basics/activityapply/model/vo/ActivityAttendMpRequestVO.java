/*
 * Bundles a request keyed by attendance id, attendance record id, or the pair mpCode/mpName. It
 * also carries a status, refType/refThemeId, merchant fields, a content type, a detail list and
 * flags. Callers set whichever fields they need and later code reads them back; no method does
 * more than assign or return one field. Unset object fields are null, while onlyVir starts as
 * false.
 */
package com.calvatro.basics.activityapply.model.vo;

import java.io.Serializable;
import java.util.List;

public class ActivityAttendMpRequestVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long activityAttendId;
    private Long activityAttendRecordId;
    private String mpCode;
    private String mpName;
    private Integer status;
    private Integer refType;
    private Long refThemeId;
    /**
     * merchantIds and merchantId are independent fields; setting one leaves the other untouched,
     * so whoever reads the request must choose which to consult.
     */
    private List<Long> merchantIds;
    private Long merchantId;
    private String merchantName;
    private Integer contentType;
    /**
     * Kept by reference and possibly null; its elements implement Serializable, and the List
     * implementation must too for this request to serialize.
     */
    private List<ActivityAttendRecordMpVO> mpDetailList;
    /**
     * A primitive boolean, so it defaults to false and can never be null, unlike the Integer
     * fields. Its getter is named isOnlyVir, which JavaBeans-based mappers expose as the property
     * onlyVir.
     */
    private boolean onlyVir;
    /**
     * Boxed, so null is possible and must be checked before unboxing.
     */
    private Integer checkParams;

    public Long getActivityAttendId() {
        return activityAttendId;
    }

    public void setActivityAttendId(Long activityAttendId) {
        this.activityAttendId = activityAttendId;
    }

    public Long getActivityAttendRecordId() {
        return activityAttendRecordId;
    }

    public void setActivityAttendRecordId(Long activityAttendRecordId) {
        this.activityAttendRecordId = activityAttendRecordId;
    }

    public String getMpCode() {
        return mpCode;
    }

    public void setMpCode(String mpCode) {
        this.mpCode = mpCode;
    }

    public String getMpName() {
        return mpName;
    }

    public void setMpName(String mpName) {
        this.mpName = mpName;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Long getRefThemeId() {
        return refThemeId;
    }

    public void setRefThemeId(Long refThemeId) {
        this.refThemeId = refThemeId;
    }

    public List<Long> getMerchantIds() {
        return merchantIds;
    }

    public void setMerchantIds(List<Long> merchantIds) {
        this.merchantIds = merchantIds;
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

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public List<ActivityAttendRecordMpVO> getMpDetailList() {
        return mpDetailList;
    }

    public void setMpDetailList(List<ActivityAttendRecordMpVO> mpDetailList) {
        this.mpDetailList = mpDetailList;
    }

    public boolean isOnlyVir() {
        return onlyVir;
    }

    public void setOnlyVir(boolean onlyVir) {
        this.onlyVir = onlyVir;
    }

    public Integer getCheckParams() {
        return checkParams;
    }

    public void setCheckParams(Integer checkParams) {
        this.checkParams = checkParams;
    }
}
