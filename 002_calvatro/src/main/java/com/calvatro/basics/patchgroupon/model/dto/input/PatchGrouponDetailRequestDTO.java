/*
 * Carries filter and paging values for a lookup as a mutable, Serializable bean: an order code, a
 * from and end date, a status, theme and user ids, a channel code, merchant ids and paging. Paging
 * comes either as a raw offset in startItem or as currentPage with itemsPerPage. getStartItem
 * turns the page form into an offset, so readers should take the offset from that getter rather
 * than assume the field is set.
 */
package com.calvatro.basics.patchgroupon.model.dto.input;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class PatchGrouponDetailRequestDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orderCode;
    private Date fromDate;
    private Date endDate;
    private Integer status;
    private Long themeId;
    private Long userId;
    private Integer itemsPerPage;
    private Integer startItem;
    private String channelCode;
    private List<Long> merchantIds;
    private Integer currentPage;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    /** The given offset, or the one of the asked page (pages count from 1). */
    public Integer getStartItem() {
        // The page form applies only when no offset was set and both page and size are present,
        // which also keeps the unboxing below away from null.
        if (startItem == null && getCurrentPage() != null && getItemsPerPage() != null) {
            // Pages below 1 count as page 1: page 3 at 20 per page gives (3-1)*20 = 40, and page 0
            // gives 0.
            return (Math.max(getCurrentPage(), 1) - 1) * getItemsPerPage();
        }
        // An offset set explicitly wins over any page; the result is null if neither form is
        // complete.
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
