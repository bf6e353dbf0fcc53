/*
 * Serializable bean for one material item attached to an activity. It holds content text, a
 * resource id, a numeric type, the field it fills and a soft-delete flag. Unlike most of its
 * neighbours its name lacks the PO suffix, but it is the same plain getter/setter holder.
 */
package com.calvatro.basics.coupon.model.po;

import java.io.Serializable;

public class CouponAlipayActivityMaterial implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer isDeleted;
    /**
     * Content and resourceId are separate Strings; both may be set, and nothing here decides which
     * one applies.
     */
    private String content;
    private String resourceId;
    private Long activityId;
    private Integer type;
    private String field;
    private Long id;

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
