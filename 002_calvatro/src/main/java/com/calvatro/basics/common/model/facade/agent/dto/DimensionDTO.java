/*
 * Query bean holding a commissionType code, an activityType String and the referIds to look up,
 * with plain accessors. All three are stored as given: referIds may be null or empty, and its
 * getter returns the same list object that was set.
 */
package com.calvatro.basics.common.model.facade.agent.dto;

import java.io.Serializable;
import java.util.List;

/**
 * Query of the commission rules of a dimension.
 */
public class DimensionDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer commissionType;
    private String activityType;
    private List<String> referIds;

    public Integer getCommissionType() {
        return commissionType;
    }

    public void setCommissionType(Integer commissionType) {
        this.commissionType = commissionType;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public List<String> getReferIds() {
        return referIds;
    }

    public void setReferIds(List<String> referIds) {
        this.referIds = referIds;
    }
}
