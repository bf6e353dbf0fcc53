/*
 * Carries channel request data: id, code, name, status and an id list, plus paging values from
 * which getStartItem derives a row offset.
 */
package com.calvatro.basics.mkt.model.vo;

import java.io.Serializable;
import java.util.List;

public class MktChannelRequestVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String channelCode;
    private Integer status;
    private List<Long> ids;
    private String channelName;
    private Integer itemsPerPage;
    /**
     * A one-based page number, as read by getStartItem.
     */
    private Integer currentPage;

    /**
     * Null until set; while it is null, getStartItem computes the offset from the page fields
     * instead.
     */
    private Integer startItem;

    /** The first row of the page: startItem when set, else (currentPage - 1) * itemsPerPage. */
    public Integer getStartItem() {
        // Needs both paging fields; if either is null and startItem is unset, null is returned.
        if (startItem == null && currentPage != null && itemsPerPage != null) {
            // Page values below 1 count as page 1. For example, currentPage 3 with itemsPerPage 20
            // gives 40, and currentPage 0 gives 0. The int multiplication can overflow for very
            // large inputs.
            return (Math.max(currentPage, 1) - 1) * itemsPerPage;
        }
        return startItem;
    }

    public void setStartItem(Integer startItem) {
        this.startItem = startItem;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }
}
