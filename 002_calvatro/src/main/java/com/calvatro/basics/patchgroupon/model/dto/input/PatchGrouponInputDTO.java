/*
 * Carries filter, paging and listing options as a mutable, Serializable bean: single and list ids,
 * channel codes, statuses and filters, dates, a name, creator fields, merchant ids, a head size
 * and a cache flag. Setters and getters pass values through unchanged, with two exceptions.
 * getStartItem works out an offset from currentPage and itemsPerPage when no offset was set, and
 * isCache reads an unset cache flag as false. Nothing links related fields such as id and ids or
 * status and statusList, so each is read on its own.
 */
package com.calvatro.basics.patchgroupon.model.dto.input;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class PatchGrouponInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * List fields keep the caller's instance: changing the list after setChannelCodes changes what
     * this object holds, and null and empty lists are both accepted as given.
     */
    private List<String> channelCodes;
    private Integer itemsPerPage;
    private Integer startItem;
    private Long companyId;
    private List<Long> ids;
    private Long id;
    private Long mpId;
    /**
     * Java serialization matches fields by name, so renaming this field loses its value when older
     * serialized copies are read, even with serialVersionUID fixed at 1.
     */
    private Long paltfromId;
    private List<Integer> statusList;
    private Date startDate;
    private Long areaCode;
    private List<Integer> filterList;
    private Integer patchGrouponHeadSize;
    private String name;
    private Integer status;
    private Date activityStartDate;
    private Date activityEndDate;
    private String createUserName;
    private List<Long> merchantIds;
    /**
     * A String here, unlike the Long creator ids in PatchGrouponDetailInputDTO.
     */
    private String createUserId;
    private Integer currentPage;
    /**
     * Wrapper with three states: getCache returns null when unset, while isCache returns false.
     */
    private Boolean cache;

    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
        this.channelCodes = channelCodes;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    /** The given offset, or the one of the asked page (pages count from 1). */
    public Integer getStartItem() {
        // The offset is derived only when none was given and both paging values exist, so neither
        // is unboxed as null.
        if (startItem == null && getCurrentPage() != null && getItemsPerPage() != null) {
            // The page is floored at 1: page 2 at 10 per page gives (2-1)*10 = 10, and page 1 or 0
            // gives 0.
            return (Math.max(getCurrentPage(), 1) - 1) * getItemsPerPage();
        }
        // The explicit offset, or null when it is unset and the page form is incomplete.
        return startItem;
    }

    public void setStartItem(Integer startItem) {
        this.startItem = startItem;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getPaltfromId() {
        return paltfromId;
    }

    public void setPaltfromId(Long paltfromId) {
        this.paltfromId = paltfromId;
    }

    public List<Integer> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<Integer> statusList) {
        this.statusList = statusList;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Long getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(Long areaCode) {
        this.areaCode = areaCode;
    }

    public List<Integer> getFilterList() {
        return filterList;
    }

    public void setFilterList(List<Integer> filterList) {
        this.filterList = filterList;
    }

    public Integer getPatchGrouponHeadSize() {
        return patchGrouponHeadSize;
    }

    public void setPatchGrouponHeadSize(Integer patchGrouponHeadSize) {
        this.patchGrouponHeadSize = patchGrouponHeadSize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getActivityStartDate() {
        return activityStartDate;
    }

    public void setActivityStartDate(Date activityStartDate) {
        this.activityStartDate = activityStartDate;
    }

    public Date getActivityEndDate() {
        return activityEndDate;
    }

    public void setActivityEndDate(Date activityEndDate) {
        this.activityEndDate = activityEndDate;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public List<Long> getMerchantIds() {
        return merchantIds;
    }

    public void setMerchantIds(List<Long> merchantIds) {
        this.merchantIds = merchantIds;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Boolean getCache() {
        return cache;
    }

    public void setCache(Boolean cache) {
        this.cache = cache;
    }

    public boolean isCache() {
        return Boolean.TRUE.equals(cache);
    }
}
