/*
 * Persistent row relating a theme, by themeId, to an activity given by activityId and
 * activityType. It also holds the company, the creator's id and name, and availability and
 * deletion flags. It only stores values, and every field reads as null until set.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.application.common.po.BasePO;
import java.io.Serializable;

public class ActivityThemeRelatePO extends BasePO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long activityId;
    private Integer activityType;
    private Long companyId;
    /**
     * createUserid and createUsername are set separately, so nothing keeps the name in step with
     * the id.
     */
    private Long createUserid;
    private String createUsername;
    /**
     * Boxed Integer flags: each starts as null, and unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer isAvailable;
    private Integer isDeleted;
    private Long themeId;

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public Integer getActivityType() {
        return activityType;
    }

    public void setActivityType(Integer activityType) {
        this.activityType = activityType;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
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

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

}
