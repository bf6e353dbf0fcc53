/*
 * Bundles filter and paging inputs: a channel code, a time window, id lists for merchants, stores
 * and mmpIds, a theme id and name, two type codes and a page position. The class only stores what
 * it is given and checks nothing, so a window whose startTime falls after endTime, or a page
 * number of zero, passes through as set.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class CommodityInfoInputVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channelCode;
    private Integer currentPage;
    /**
     * endTime and startTime keep the caller's Date objects rather than copies, so changing a Date
     * after passing it in also changes what this object returns.
     */
    private Date endTime;
    private Integer itemsPerPage;
    /**
     * The three id lists are stored by reference and may be null, empty or hold duplicate ids;
     * nothing here normalises them.
     */
    private List<Long> merchantIds;
    private List<Long> mmpIds;
    private Integer promotionType;
    private Date startTime;
    private List<Long> storeIds;
    private Long themeId;
    private String themeName;
    private Integer type;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public List<Long> getMerchantIds() {
        return merchantIds;
    }

    public void setMerchantIds(List<Long> merchantIds) {
        this.merchantIds = merchantIds;
    }

    public List<Long> getMmpIds() {
        return mmpIds;
    }

    public void setMmpIds(List<Long> mmpIds) {
        this.mmpIds = mmpIds;
    }

    public Integer getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(Integer promotionType) {
        this.promotionType = promotionType;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public List<Long> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Long> storeIds) {
        this.storeIds = storeIds;
    }

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}
