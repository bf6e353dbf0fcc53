/*
 * Holds the filters and paging fields for a query, filled through setters and read back through
 * getters. Every field is boxed and starts as null, so a filter that was never set can be told
 * apart from zero. initLimitStart turns the two page fields into a row offset, falling back to
 * defaults, and useMaxSize rewrites them so that one page spans every row.
 */
package com.calvatro.basics.cut.model.vo;

import java.io.Serializable;

public class CutPriceInstQueryVO implements Serializable {
    /**
     * A fixed serial version keeps serialized instances readable across builds, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long refThemeId;
    private Long refMpId;
    private Long mpParentId;
    private Long userId;
    private Long mpId;
    private Long companyId;
    private Integer status;
    /**
     * Stored alongside status as its own Integer; both can be set at once, and nothing here
     * relates the two values.
     */
    private Integer excludeStatus;
    private Integer currentPage;
    private Integer itemsPerPage;
    private String orderCode;
    private String channelCode;
    private Long areaCode;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRefThemeId() {
        return refThemeId;
    }

    public void setRefThemeId(Long refThemeId) {
        this.refThemeId = refThemeId;
    }

    public Long getRefMpId() {
        return refMpId;
    }

    public void setRefMpId(Long refMpId) {
        this.refMpId = refMpId;
    }

    public Long getMpParentId() {
        return mpParentId;
    }

    public void setMpParentId(Long mpParentId) {
        this.mpParentId = mpParentId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getExcludeStatus() {
        return excludeStatus;
    }

    public void setExcludeStatus(Integer excludeStatus) {
        this.excludeStatus = excludeStatus;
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

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Long getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(Long areaCode) {
        this.areaCode = areaCode;
    }

    /** Offset of the first row of the asked page (pages count from 1). */
    public int initLimitStart() {
        // A null or non-positive currentPage counts as page 1, so currentPage 0 gives offset 0.
        int page = currentPage == null || currentPage < 1 ? 1 : currentPage;
        // A null or non-positive size counts as 10. getItemsPerPage still returns the raw field,
        // so a caller reading it may see null while this method used 10.
        int size = itemsPerPage == null || itemsPerPage < 1 ? 10 : itemsPerPage;
        // For example, currentPage 3 with itemsPerPage 20 gives (3 - 1) * 20 = 40, so the page
        // starts at the 41st row.
        return (page - 1) * size;
    }

    /** Asks for all rows in one page. */
    public void useMaxSize() {
        // With the page reset to 1, initLimitStart returns 0 whatever the size, so the single page
        // starts at the first row.
        this.currentPage = 1;
        this.itemsPerPage = Integer.MAX_VALUE;
    }
}
