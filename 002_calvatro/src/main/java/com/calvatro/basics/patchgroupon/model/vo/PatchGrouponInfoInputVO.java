/*
 * Input bean for a paged lookup. Most fields are stored and returned as given. Two members add
 * logic: the start offset can be derived from the page values, and the filterSerialParent flag has
 * a boolean reading in which null counts as false. getStartItem reads the page values through
 * their getters, and a startItem that has been set explicitly always takes precedence over them.
 */
package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;

public class PatchGrouponInfoInputVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long instanceId;
    private Integer currentPage;
    private Integer medicalType;
    private Long companyId;
    private String channelCode;
    /**
     * Kept as a Boolean so it can be left unset. getFilterSerialParent returns the raw value,
     * which may be null, while isFilterSerialParent maps null to false.
     */
    private Boolean filterSerialParent;
    private Long areaCode;
    private Integer itemsPerPage;
    private Integer startItem;
    private Long patchGrouponId;

    public Long getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(Long instanceId) {
        this.instanceId = instanceId;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getMedicalType() {
        return medicalType;
    }

    public void setMedicalType(Integer medicalType) {
        this.medicalType = medicalType;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Boolean getFilterSerialParent() {
        return filterSerialParent;
    }

    public void setFilterSerialParent(Boolean filterSerialParent) {
        this.filterSerialParent = filterSerialParent;
    }

    public Long getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(Long areaCode) {
        this.areaCode = areaCode;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    /** The given offset, or the one of the asked page (pages count from 1). */
    public Integer getStartItem() {
        // Derivation runs only when startItem is null and both page values are set. Otherwise the
        // stored value is returned, which may itself be null.
        if (startItem == null && getCurrentPage() != null && getItemsPerPage() != null) {
            // Pages below 1 are clamped to 1, so currentPage 0 or -2 gives offset 0, while
            // currentPage 3 with 20 per page gives (3 - 1) * 20 = 40. The product uses int
            // arithmetic and wraps if it exceeds Integer.MAX_VALUE.
            return (Math.max(getCurrentPage(), 1) - 1) * getItemsPerPage();
        }
        return startItem;
    }

    public void setStartItem(Integer startItem) {
        this.startItem = startItem;
    }

    public Long getPatchGrouponId() {
        return patchGrouponId;
    }

    public void setPatchGrouponId(Long patchGrouponId) {
        this.patchGrouponId = patchGrouponId;
    }

    public boolean isFilterSerialParent() {
        // Boolean.TRUE.equals handles null directly, so an unset flag reads false instead of
        // throwing while unboxing.
        return Boolean.TRUE.equals(filterSerialParent);
    }
}
