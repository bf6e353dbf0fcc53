/*
 * Query input for promotions matched to SKUs. It filters by channel (single and list), company,
 * promotion type and front-end types, status, availability, deletion flag, products, stores and a
 * reference time. productStoreList carries ProductPromotionRequest objects from an external
 * request package. The crowd-funding flag is stored as a Boolean and exposed both raw and through
 * a null-tolerant boolean accessor.
 */
package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import ody.soa.promotion.request.ProductPromotionRequest;

public class PromotionSkuInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Single channel beside the channelCodes list; both may be set, and nothing here merges them.
     */
    private String channelCode;
    private List<String> channelCodes;
    private Long companyId;
    private Boolean crowdFundingFlag;
    /**
     * Date is mutable, and the getter returns the same instance, so changing it after a get also
     * changes this object's value.
     */
    private Date currentTime;
    private List<Integer> frontPromotionTypes;
    private Integer isAvailable;
    /**
     * Integer flag passed through unchecked; null means no filter value was given.
     */
    private Integer isDeleted;
    private List<Long> mpIds;
    /**
     * The external request type must itself be Serializable if this object is written with Java
     * serialization while the list holds elements.
     */
    private List<ProductPromotionRequest> productStoreList;
    private Integer promotionType;
    private Integer status;
    /**
     * List form only; this class has no single storeId field.
     */
    private List<Long> storeIds;

    /**
     * Boolean.TRUE.equals returns false for both null and FALSE, so this accessor never throws on
     * an unset flag. For example, null gives false and TRUE gives true.
     */
    public boolean isCrowdFundingFlag() {
        return Boolean.TRUE.equals(crowdFundingFlag);
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
        this.channelCodes = channelCodes;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    /**
     * Raw accessor that can return null; use isCrowdFundingFlag where a plain boolean is needed.
     */
    public Boolean getCrowdFundingFlag() {
        return crowdFundingFlag;
    }

    public void setCrowdFundingFlag(Boolean crowdFundingFlag) {
        this.crowdFundingFlag = crowdFundingFlag;
    }

    public Date getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(Date currentTime) {
        this.currentTime = currentTime;
    }

    public List<Integer> getFrontPromotionTypes() {
        return frontPromotionTypes;
    }

    public void setFrontPromotionTypes(List<Integer> frontPromotionTypes) {
        this.frontPromotionTypes = frontPromotionTypes;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public List<Long> getMpIds() {
        return mpIds;
    }

    public void setMpIds(List<Long> mpIds) {
        this.mpIds = mpIds;
    }

    public List<ProductPromotionRequest> getProductStoreList() {
        return productStoreList;
    }

    public void setProductStoreList(List<ProductPromotionRequest> productStoreList) {
        this.productStoreList = productStoreList;
    }

    public Integer getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(Integer promotionType) {
        this.promotionType = promotionType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<Long> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Long> storeIds) {
        this.storeIds = storeIds;
    }

}
