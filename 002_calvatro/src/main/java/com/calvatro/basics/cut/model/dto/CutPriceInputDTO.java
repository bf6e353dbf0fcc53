/*
 * Serializable query input for cut-price activities, holding an activity title, a list of
 * cut-price ids, three Integer paging fields (isNeedPagination, currentPage, itemsPerPage) and a
 * Boolean named rule, all stored as set.
 */
package com.calvatro.basics.cut.model.dto;

import java.io.Serializable;
import java.util.List;

public class CutPriceInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String activityTitle;
    /**
     * getCutPriceIdList returns the stored list itself, so adding or removing ids through it
     * changes this object. The list is null, not empty, until set.
     */
    private List<Long> cutPriceIdList;
    /**
     * An Integer flag rather than a Boolean, so callers must handle both its values and null.
     */
    private Integer isNeedPagination;
    private Integer currentPage;
    private Integer itemsPerPage;
    private Boolean rule;

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public List<Long> getCutPriceIdList() {
        return cutPriceIdList;
    }

    public void setCutPriceIdList(List<Long> cutPriceIdList) {
        this.cutPriceIdList = cutPriceIdList;
    }

    public Integer getIsNeedPagination() {
        return isNeedPagination;
    }

    public void setIsNeedPagination(Integer isNeedPagination) {
        this.isNeedPagination = isNeedPagination;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public Boolean getRule() {
        return rule;
    }

    public void setRule(Boolean rule) {
        this.rule = rule;
    }
}
