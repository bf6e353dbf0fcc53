/*
 * Holds one record of Long ids, names, codes and a startTime/endTime pair around an mpId and a
 * grouponId, as a serializable bean filled through setters. It has only the implicit no-argument
 * constructor, so every field starts null and stays null until it is set. No setter checks or
 * derives anything, and no field is computed from another. Any agreement between ids and their
 * names depends entirely on the code that fills the bean.
 */
package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;
import java.util.Date;

public class PatchGrouponMutexVO implements Serializable {
    /**
     * Kept at 1L so that earlier streams still match. Java serialization pairs fields by name, so
     * a field added later reads as null from an older stream, while renaming a field or changing
     * its type breaks reading such streams.
     */
    private static final long serialVersionUID = 1L;

    private Long grouponId;
    private Long companyId;
    private Long id;
    /**
     * Integer, not int, so null means unset. Unboxing a null result of getIsAvailable into an int
     * throws NullPointerException.
     */
    private Integer isAvailable;
    private Long storeMpId;
    private Long mpId;
    private Long promotionId;
    private String promotionTitle;
    /**
     * Date is mutable, and the setters store the caller's own reference, so later changes to that
     * Date object show through this bean. startTime and endTime are never compared with each other
     * here.
     */
    private Date startTime;
    private Date endTime;
    private String mainUnitName;
    private Long merchantId;
    private String merchantName;
    private String mpCode;
    private String mpName;
    /**
     * A single String, unlike the List<String> channelCodes in PatchGrouponThemeAddVO; nothing
     * here splits or joins it.
     */
    private String channelCodes;
    private Long storeId;
    private String storeName;
    private Date createTime;

    public Long getGrouponId() {
        return grouponId;
    }

    public void setGrouponId(Long grouponId) {
        this.grouponId = grouponId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Long getStoreMpId() {
        return storeMpId;
    }

    public void setStoreMpId(Long storeMpId) {
        this.storeMpId = storeMpId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public String getPromotionTitle() {
        return promotionTitle;
    }

    public void setPromotionTitle(String promotionTitle) {
        this.promotionTitle = promotionTitle;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getMainUnitName() {
        return mainUnitName;
    }

    public void setMainUnitName(String mainUnitName) {
        this.mainUnitName = mainUnitName;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMpCode() {
        return mpCode;
    }

    public void setMpCode(String mpCode) {
        this.mpCode = mpCode;
    }

    public String getMpName() {
        return mpName;
    }

    public void setMpName(String mpName) {
        this.mpName = mpName;
    }

    public String getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(String channelCodes) {
        this.channelCodes = channelCodes;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
