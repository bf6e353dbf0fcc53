/*
 * A serializable holder for re-adding a scope to an activity schedule. It carries the schedule id,
 * an id list, ActivityScheduleMpVO entries, SelectionProductRequestVO query items, a promotion
 * type and a referenced theme id and type. Every field, including the lists, is null until set.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.List;

public class ReAddScopeVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long activityScheduleId;
    private List<Long> ids;
    /**
     * The elements are ActivityScheduleMpVO. Java serialization of this object also writes each
     * element, so those instances must be serializable at runtime.
     */
    private List<ActivityScheduleMpVO> mpList;
    private Integer promType;
    /**
     * This is the same element type that SelectionProductReq holds in its own
     * querySelectionProductList, so lists built for one class fit the other.
     */
    private List<SelectionProductRequestVO> querySelectionProductList;
    private Long refThemeId;
    private Integer refType;

    public Long getActivityScheduleId() {
        return activityScheduleId;
    }

    public void setActivityScheduleId(Long activityScheduleId) {
        this.activityScheduleId = activityScheduleId;
    }

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public List<ActivityScheduleMpVO> getMpList() {
        return mpList;
    }

    public void setMpList(List<ActivityScheduleMpVO> mpList) {
        this.mpList = mpList;
    }

    public Integer getPromType() {
        return promType;
    }

    public void setPromType(Integer promType) {
        this.promType = promType;
    }

    public List<SelectionProductRequestVO> getQuerySelectionProductList() {
        return querySelectionProductList;
    }

    public void setQuerySelectionProductList(List<SelectionProductRequestVO> querySelectionProductList) {
        this.querySelectionProductList = querySelectionProductList;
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

}
