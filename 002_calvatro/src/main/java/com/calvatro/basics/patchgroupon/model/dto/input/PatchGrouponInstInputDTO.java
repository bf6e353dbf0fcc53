/*
 * Carries filter and paging values as a mutable, Serializable bean: an instance id, a catptainId,
 * an activity title, an order status as one Integer and as a list, a time window, a channel code
 * and merchant ids. Paging is given as a raw startItem or as currentPage with itemsPerPage. When
 * the first is missing, getStartItem converts the second form into an offset.
 */
package com.calvatro.basics.patchgroupon.model.dto.input;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class PatchGrouponInstInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long grouponInstId;
    private Long catptainId;
    private String activityTitle;
    private Integer grouponOrderStatus;
    /**
     * Kept apart from grouponOrderStatus; setting one does not fill or clear the other, so a
     * reader sees both as given.
     */
    private List<Integer> grouponOrderStatusList;
    /**
     * Dates are stored by reference, so a caller that changes the passed Date later also changes
     * this bound.
     */
    private Date startGrouponTime;
    private Date endGrouponTime;
    private Integer itemsPerPage;
    private Integer startItem;
    private String channelCode;
    private List<Long> merchantIds;
    private Integer currentPage;

    public Long getGrouponInstId() {
        return grouponInstId;
    }

    public void setGrouponInstId(Long grouponInstId) {
        this.grouponInstId = grouponInstId;
    }

    public Long getCatptainId() {
        return catptainId;
    }

    public void setCatptainId(Long catptainId) {
        this.catptainId = catptainId;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public Integer getGrouponOrderStatus() {
        return grouponOrderStatus;
    }

    public void setGrouponOrderStatus(Integer grouponOrderStatus) {
        this.grouponOrderStatus = grouponOrderStatus;
    }

    public List<Integer> getGrouponOrderStatusList() {
        return grouponOrderStatusList;
    }

    public void setGrouponOrderStatusList(List<Integer> grouponOrderStatusList) {
        this.grouponOrderStatusList = grouponOrderStatusList;
    }

    public Date getStartGrouponTime() {
        return startGrouponTime;
    }

    public void setStartGrouponTime(Date startGrouponTime) {
        this.startGrouponTime = startGrouponTime;
    }

    public Date getEndGrouponTime() {
        return endGrouponTime;
    }

    public void setEndGrouponTime(Date endGrouponTime) {
        this.endGrouponTime = endGrouponTime;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    /** The given offset, or the one of the asked page (pages count from 1). */
    public Integer getStartItem() {
        // An offset is computed only when none was set and both currentPage and itemsPerPage are
        // non-null.
        if (startItem == null && getCurrentPage() != null && getItemsPerPage() != null) {
            // For example, page 4 at 15 per page gives (4-1)*15 = 45; a page of 0 or less is
            // treated as 1 and gives 0.
            return (Math.max(getCurrentPage(), 1) - 1) * getItemsPerPage();
        }
        // Returns the stored offset, which may be null.
        return startItem;
    }

    public void setStartItem(Integer startItem) {
        this.startItem = startItem;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public List<Long> getMerchantIds() {
        return merchantIds;
    }

    public void setMerchantIds(List<Long> merchantIds) {
        this.merchantIds = merchantIds;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }
}
