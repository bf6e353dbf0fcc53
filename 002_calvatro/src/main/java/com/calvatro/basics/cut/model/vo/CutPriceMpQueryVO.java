/*
 * Holds single-value filters, list filters, Boolean switches and page fields for a query, all
 * stored and returned as given, with lists kept by reference. initLimitStart derives a row offset
 * from the page fields with defaults, and useMaxSize rewrites them so one page covers all rows.
 * CutPriceMpInfoQueryVO extends this type and inherits both methods.
 */
package com.calvatro.basics.cut.model.vo;

import java.io.Serializable;
import java.util.List;

public class CutPriceMpQueryVO implements Serializable {
    /**
     * A fixed serial version keeps serialized instances compatible while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private Long mpId;
    private Long refThemeId;
    /**
     * A single channelCode and a channelCodes list both exist; nothing here merges them or checks
     * that only one is set.
     */
    private String channelCode;
    private Long id;
    /**
     * The list filters are stored as passed, so a null list and an empty list remain different
     * states for a reader to tell apart.
     */
    private List<Long> mpIds;
    private List<String> mpCodes;
    private Integer isEnable;
    private Integer isShow;
    private Integer currentPage;
    private Integer itemsPerPage;
    private Long companyId;
    private List<String> channelCodes;
    private List<Integer> productTypes;
    private List<Long> themeIds;
    /**
     * The Boolean switches are boxed, so each has three states: true, false and null when never
     * set. Boolean.TRUE.equals(x) reads null as false without throwing.
     */
    private Boolean needCache;
    private Long merchantId;
    private Long areaCode;
    private Boolean needMpAttribute;
    private Boolean needMpStock;
    /**
     * A string kept beside themeMpIds. This class computes nothing from the list, so the two match
     * only if the caller sets both.
     */
    private String themeMpidsMd5Str;
    private List<String> themeMpIds;

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getRefThemeId() {
        return refThemeId;
    }

    public void setRefThemeId(Long refThemeId) {
        this.refThemeId = refThemeId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<Long> getMpIds() {
        return mpIds;
    }

    public void setMpIds(List<Long> mpIds) {
        this.mpIds = mpIds;
    }

    public List<String> getMpCodes() {
        return mpCodes;
    }

    public void setMpCodes(List<String> mpCodes) {
        this.mpCodes = mpCodes;
    }

    public Integer getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(Integer isEnable) {
        this.isEnable = isEnable;
    }

    public Integer getIsShow() {
        return isShow;
    }

    public void setIsShow(Integer isShow) {
        this.isShow = isShow;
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

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
        this.channelCodes = channelCodes;
    }

    public List<Integer> getProductTypes() {
        return productTypes;
    }

    public void setProductTypes(List<Integer> productTypes) {
        this.productTypes = productTypes;
    }

    public List<Long> getThemeIds() {
        return themeIds;
    }

    public void setThemeIds(List<Long> themeIds) {
        this.themeIds = themeIds;
    }

    public Boolean getNeedCache() {
        return needCache;
    }

    public void setNeedCache(Boolean needCache) {
        this.needCache = needCache;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Long getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(Long areaCode) {
        this.areaCode = areaCode;
    }

    public Boolean getNeedMpAttribute() {
        return needMpAttribute;
    }

    public void setNeedMpAttribute(Boolean needMpAttribute) {
        this.needMpAttribute = needMpAttribute;
    }

    public Boolean getNeedMpStock() {
        return needMpStock;
    }

    public void setNeedMpStock(Boolean needMpStock) {
        this.needMpStock = needMpStock;
    }

    public String getThemeMpidsMd5Str() {
        return themeMpidsMd5Str;
    }

    public void setThemeMpidsMd5Str(String themeMpidsMd5Str) {
        this.themeMpidsMd5Str = themeMpidsMd5Str;
    }

    public List<String> getThemeMpIds() {
        return themeMpIds;
    }

    public void setThemeMpIds(List<String> themeMpIds) {
        this.themeMpIds = themeMpIds;
    }

    /** Offset of the first row of the asked page (pages count from 1). */
    public int initLimitStart() {
        // A null currentPage, or one below 1, counts as page 1.
        int page = currentPage == null || currentPage < 1 ? 1 : currentPage;
        // A null or non-positive itemsPerPage counts as 10, while the field itself keeps its raw
        // value.
        int size = itemsPerPage == null || itemsPerPage < 1 ? 10 : itemsPerPage;
        // For example, page 4 with 25 per page gives (4 - 1) * 25 = 75; both unset gives (1 - 1) *
        // 10 = 0.
        return (page - 1) * size;
    }

    /** Asks for all rows in one page. */
    public void useMaxSize() {
        // Resetting the page to 1 keeps the offset from initLimitStart at 0 even though the size
        // becomes Integer.MAX_VALUE.
        this.currentPage = 1;
        this.itemsPerPage = Integer.MAX_VALUE;
    }
}
