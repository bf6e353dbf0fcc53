/*
 * Carries a name and a String value for an mpId under an attend id, plus typeOfProduct, a parent
 * flag, and the parent's mpId and value. Accessors store and return fields without checks, and
 * nothing here ties the parent flag to whether parentMpId is set.
 */
package com.calvatro.basics.activityapply.model.vo;

import java.io.Serializable;

public class RealTimeUpdateVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A primitive, so unlike every other field here it is false until set and never null; its
     * getter is isParent, which makes the bean property parent.
     */
    private boolean parent;
    private Integer typeOfProduct;
    private String value;
    private Long activityAttendId;
    private String name;
    private Long parentMpId;
    private String parentValue;
    private Long mpId;

    public boolean isParent() {
        return parent;
    }

    public void setParent(boolean parent) {
        this.parent = parent;
    }

    public Integer getTypeOfProduct() {
        return typeOfProduct;
    }

    public void setTypeOfProduct(Integer typeOfProduct) {
        this.typeOfProduct = typeOfProduct;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Long getActivityAttendId() {
        return activityAttendId;
    }

    public void setActivityAttendId(Long activityAttendId) {
        this.activityAttendId = activityAttendId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getParentMpId() {
        return parentMpId;
    }

    public void setParentMpId(Long parentMpId) {
        this.parentMpId = parentMpId;
    }

    public String getParentValue() {
        return parentValue;
    }

    public void setParentValue(String parentValue) {
        this.parentValue = parentValue;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }
}
