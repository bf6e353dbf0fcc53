/*
 * A serializable request for second-kill promotion listings. It bundles paging values
 * (currentPage, itemsPerPage), filters (area, category, channel, platform, store, status, time
 * type, kill type, promotion ids and type), two counts, a sort type and a nested UserInfoDTO from
 * ody.soa.promotion.request. The class has no logic or validation, and every field reads as null
 * until set.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.List;
import ody.soa.promotion.request.UserInfoDTO;

public class SecondKillInputVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A Long, unlike most of the Integer codes here, so area codes beyond the int range can be
     * held.
     */
    private Long areaCode;
    private Long categoryId;
    private Integer categoryType;
    private String channelCode;
    /**
     * Boxed, so both paging fields may be null, and nothing here checks that they are positive
     * before a caller uses them.
     */
    private Integer currentPage;
    private Integer itemsPerPage;
    /**
     * Same name and Integer type as the field in SecondKillTimeVO; this class does not link or
     * copy between the two.
     */
    private Integer killType;
    private Integer platformId;
    /**
     * A boxed count with no range check, so it may be null, zero or negative.
     */
    private Integer promotionCount;
    /**
     * Null until set, with no default list; callers that iterate it must check for null first.
     */
    private List<Long> promotionIds;
    /**
     * Another boxed count, independent of promotionCount; neither is derived from promotionIds.
     */
    private Integer promotionProductCount;
    private Integer promotionType;
    private Integer sortType;
    private Integer status;
    private Long storeId;
    private Integer timeType;
    /**
     * A non-transient field, so serializing this request also serializes the UserInfoDTO. It fails
     * with NotSerializableException if that instance is not serializable.
     */
    private UserInfoDTO userInfoDTO;

    public Long getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(Long areaCode) {
        this.areaCode = areaCode;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(Integer categoryType) {
        this.categoryType = categoryType;
    }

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

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public Integer getKillType() {
        return killType;
    }

    public void setKillType(Integer killType) {
        this.killType = killType;
    }

    public Integer getPlatformId() {
        return platformId;
    }

    public void setPlatformId(Integer platformId) {
        this.platformId = platformId;
    }

    public Integer getPromotionCount() {
        return promotionCount;
    }

    public void setPromotionCount(Integer promotionCount) {
        this.promotionCount = promotionCount;
    }

    public List<Long> getPromotionIds() {
        return promotionIds;
    }

    public void setPromotionIds(List<Long> promotionIds) {
        this.promotionIds = promotionIds;
    }

    public Integer getPromotionProductCount() {
        return promotionProductCount;
    }

    public void setPromotionProductCount(Integer promotionProductCount) {
        this.promotionProductCount = promotionProductCount;
    }

    public Integer getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(Integer promotionType) {
        this.promotionType = promotionType;
    }

    public Integer getSortType() {
        return sortType;
    }

    public void setSortType(Integer sortType) {
        this.sortType = sortType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Integer getTimeType() {
        return timeType;
    }

    public void setTimeType(Integer timeType) {
        this.timeType = timeType;
    }

    /**
     * Returns the nested object itself, so changes made through the result are seen by anyone
     * holding this request.
     */
    public UserInfoDTO getUserInfoDTO() {
        return userInfoDTO;
    }

    public void setUserInfoDTO(UserInfoDTO userInfoDTO) {
        this.userInfoDTO = userInfoDTO;
    }

}
