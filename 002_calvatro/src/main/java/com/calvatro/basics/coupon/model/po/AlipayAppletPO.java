/*
 * Holds one record's string activity id, Integer type, sort and deletion codes, and Long id as a
 * serializable bean; each field starts null and is stored and returned unchanged.
 */
package com.calvatro.basics.coupon.model.po;

import java.io.Serializable;

public class AlipayAppletPO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String activityId;
    private Integer activityType;
    private Integer sort;
    /**
     * isDeleted is an Integer, so any number or null is accepted; nothing here restricts it to two
     * values.
     */
    private Integer isDeleted;
    private Long id;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public Integer getActivityType() {
        return activityType;
    }

    public void setActivityType(Integer activityType) {
        this.activityType = activityType;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
