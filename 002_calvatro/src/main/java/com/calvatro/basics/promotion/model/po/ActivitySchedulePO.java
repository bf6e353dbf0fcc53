/*
 * Persistent row for an activity schedule. It holds the activityScheduleId, company, a start and
 * end time, the mpId, series parent and theme reference it points at, and availability and
 * deletion flags. ActivitySchedulePOExample builds query conditions over its columns, and this
 * class only stores the values set on it.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.application.common.po.BasePO;
import java.io.Serializable;
import java.util.Date;

public class ActivitySchedulePO extends BasePO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long activityScheduleId;
    private Long companyId;
    /**
     * Start and end are independent mutable Dates returned by reference. Nothing here checks that
     * startTime precedes endTime, or that either one is set.
     */
    private Date endTime;
    /**
     * Boxed Integer flags: an unset flag is null, and unboxing it into an int throws
     * NullPointerException.
     */
    private Integer isAvailable;
    private Integer isDeleted;
    private Long mpId;
    private Long refThemeId;
    private Integer refType;
    private Long seriesParentId;
    private Date startTime;

    public Long getActivityScheduleId() {
        return activityScheduleId;
    }

    public void setActivityScheduleId(Long activityScheduleId) {
        this.activityScheduleId = activityScheduleId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getRefThemeId() {
        return refThemeId;
    }

    public void setRefThemeId(Long refThemeId) {
        this.refThemeId = refThemeId;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Long getSeriesParentId() {
        return seriesParentId;
    }

    public void setSeriesParentId(Long seriesParentId) {
        this.seriesParentId = seriesParentId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /** Column names for selective updates; callers pass an empty array to update all non-null fields. */
    public enum Column {
    }

}
