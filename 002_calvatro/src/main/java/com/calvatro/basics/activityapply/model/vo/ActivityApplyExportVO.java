/*
 * Holds optional filter values in boxed fields with plain getters and setters, so any field left
 * unset reads as null. status, companyId, activityAttendId, activityAttendRecordId and mpIds match
 * criteria in ActivityAttendRecordMpPOExample by name and type. refType and promotionType match
 * criteria in ActivityAttendPOExample.
 */
package com.calvatro.basics.activityapply.model.vo;

import java.io.Serializable;
import java.util.List;

public class ActivityApplyExportVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer status;
    private Integer refType;
    private Integer promotionMethod;
    private Long companyId;
    private Long activityAttendId;
    private Long activityAttendRecordId;
    /**
     * Matches the List<Long> parameter of andMpIdIn. A null list and an empty list are kept as
     * distinct values.
     */
    private List<Long> mpIds;
    private Integer promotionType;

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

    public Integer getPromotionMethod() {
        return promotionMethod;
    }

    public void setPromotionMethod(Integer promotionMethod) {
        this.promotionMethod = promotionMethod;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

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

    public List<Long> getMpIds() {
        return mpIds;
    }

    public void setMpIds(List<Long> mpIds) {
        // Keeps the caller's list reference, so later additions to that list show through
        // getMpIds.
        this.mpIds = mpIds;
    }

    public Integer getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(Integer promotionType) {
        this.promotionType = promotionType;
    }
}
