/*
 * Persistent link between an activity, named by activityId, and an activity schedule. It also
 * holds the company, a reference type, a deletion flag and the refTheme value.
 * ActivityScheduleRefPOExample queries it by refTheme, activityId, activityScheduleId and
 * isDeleted.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.application.common.po.BasePO;
import java.io.Serializable;

public class ActivityScheduleRefPO extends BasePO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long activityId;
    private Long activityScheduleId;
    private Long companyId;
    private Integer isDeleted;
    /**
     * Named refTheme and stored in column ref_theme, whereas the schedule classes use refThemeId
     * and ref_theme_id. Queries on this class must use the names given here.
     */
    private Long refTheme;
    private Integer refType;

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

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

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Long getRefTheme() {
        return refTheme;
    }

    public void setRefTheme(Long refTheme) {
        this.refTheme = refTheme;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

}
