/*
 * Serializable bean that carries one product entry of a promotion selection. It holds identity
 * keys, names and picture, two prices, stock, several purchase limits and order settings. It also
 * holds nested lists of CommissonRuleVO, PromotionMutexVO and child entries of its own type. Every
 * property is a private field behind a plain getter and setter with no validation, copying or
 * defaults. Each field therefore stays null until set, getters hand back the stored object itself,
 * and no call order is required.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectionProductVO implements Serializable {
    /**
     * Fixed at 1, so adding or removing fields does not by itself make older serialized forms
     * unreadable; fields missing from a stream come back as null on deserialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The list is stored and returned as the same reference, so a caller that mutates the returned
     * list changes this bean too. Its elements must be serializable for Java serialization of the
     * whole bean to succeed.
     */
    private List<CommissonRuleVO> agentList;
    private String barcode;
    /**
     * A single CommissonRuleVO kept apart from the agentList entries; no code here links the two.
     */
    private CommissonRuleVO batchConfig;
    /**
     * Nullable Integer, so unset (null) stays distinct from 0. Assigning it to an int without a
     * null check throws NullPointerException, and the same holds for the other Integer limit
     * fields below.
     */
    private Integer channelIndividualLimit;
    private Integer channelMerchantLimit;
    private Integer channelStoreLimit;
    /**
     * Declared as the concrete ArrayList rather than List, so the setter accepts only an
     * ArrayList; a list from List.of or Arrays.asList must be copied into one first. Entries are
     * of this same type and can nest further, so any walk over them has to handle recursion and
     * null child lists.
     */
    private ArrayList<SelectionProductVO> childMpList;
    private Integer contentType;
    private String customFour;
    private String customOne;
    private String customThree;
    /**
     * Unlike customOne, customThree and customFour, this one is a BigDecimal, so it cannot carry
     * free text.
     */
    private BigDecimal customTwo;
    /**
     * Date is mutable and the getter returns the stored instance, so calling setTime on the
     * returned value alters this bean.
     */
    private Date exclusiveRecordingTime;
    private Long id;
    private Integer individualLimit;
    /**
     * Integer rather than boolean, so this and isMutex can be null or any number. Compare them
     * with equals or unbox after a null check, rather than using == between two Integer objects.
     */
    private Integer isAvailable;
    private Integer isMutex;
    private String mainUnitName;
    private Long merchantId;
    private String merchantName;
    private String mpCode;
    private Long mpId;
    private String mpName;
    /**
     * Set independently of isMutex; nothing in this class keeps the flag and the list consistent.
     */
    private List<PromotionMutexVO> mutexMpVOList;
    private Integer orderLimit;
    /**
     * Held as a String although the neighbouring order fields are Integer, so any numeric use
     * needs the caller to parse it and handle null or non-numeric text.
     */
    private String orderMultiple;
    private Integer orderStartNum;
    private String picUrl;
    private Long productId;
    /**
     * BigDecimal keeps amounts exact. Compare promPrice and salePrice with compareTo, because
     * equals also checks scale: 2.0 and 2.00 are not equal under equals but compareTo returns 0.
     */
    private BigDecimal promPrice;
    private Long promotionId;
    private Long promotionRuleId;
    private BigDecimal salePrice;
    /**
     * Nullable, so sorting on it needs a null-aware comparator such as Comparator.nullsLast, or
     * unboxing throws during the sort.
     */
    private Integer sortIndex;
    /**
     * A Long, unlike the Integer limit fields, so comparing stock with a limit means unboxing both
     * after null checks, for example stock.longValue() against orderLimit.intValue().
     */
    private Long stock;
    private Long storeId;
    private String storeName;
    private Integer totalLimit;
    private Integer typeOfProduct;

    public List<CommissonRuleVO> getAgentList() {
        return agentList;
    }

    public void setAgentList(List<CommissonRuleVO> agentList) {
        this.agentList = agentList;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public CommissonRuleVO getBatchConfig() {
        return batchConfig;
    }

    public void setBatchConfig(CommissonRuleVO batchConfig) {
        this.batchConfig = batchConfig;
    }

    public Integer getChannelIndividualLimit() {
        return channelIndividualLimit;
    }

    public void setChannelIndividualLimit(Integer channelIndividualLimit) {
        this.channelIndividualLimit = channelIndividualLimit;
    }

    public Integer getChannelMerchantLimit() {
        return channelMerchantLimit;
    }

    public void setChannelMerchantLimit(Integer channelMerchantLimit) {
        this.channelMerchantLimit = channelMerchantLimit;
    }

    public Integer getChannelStoreLimit() {
        return channelStoreLimit;
    }

    public void setChannelStoreLimit(Integer channelStoreLimit) {
        this.channelStoreLimit = channelStoreLimit;
    }

    public ArrayList<SelectionProductVO> getChildMpList() {
        return childMpList;
    }

    public void setChildMpList(ArrayList<SelectionProductVO> childMpList) {
        this.childMpList = childMpList;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public String getCustomFour() {
        return customFour;
    }

    public void setCustomFour(String customFour) {
        this.customFour = customFour;
    }

    public String getCustomOne() {
        return customOne;
    }

    public void setCustomOne(String customOne) {
        this.customOne = customOne;
    }

    public String getCustomThree() {
        return customThree;
    }

    public void setCustomThree(String customThree) {
        this.customThree = customThree;
    }

    public BigDecimal getCustomTwo() {
        return customTwo;
    }

    public void setCustomTwo(BigDecimal customTwo) {
        this.customTwo = customTwo;
    }

    public Date getExclusiveRecordingTime() {
        return exclusiveRecordingTime;
    }

    public void setExclusiveRecordingTime(Date exclusiveRecordingTime) {
        this.exclusiveRecordingTime = exclusiveRecordingTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Integer getIsMutex() {
        return isMutex;
    }

    public void setIsMutex(Integer isMutex) {
        this.isMutex = isMutex;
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

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public String getMpName() {
        return mpName;
    }

    public void setMpName(String mpName) {
        this.mpName = mpName;
    }

    public List<PromotionMutexVO> getMutexMpVOList() {
        return mutexMpVOList;
    }

    public void setMutexMpVOList(List<PromotionMutexVO> mutexMpVOList) {
        this.mutexMpVOList = mutexMpVOList;
    }

    public Integer getOrderLimit() {
        return orderLimit;
    }

    public void setOrderLimit(Integer orderLimit) {
        this.orderLimit = orderLimit;
    }

    public String getOrderMultiple() {
        return orderMultiple;
    }

    public void setOrderMultiple(String orderMultiple) {
        this.orderMultiple = orderMultiple;
    }

    public Integer getOrderStartNum() {
        return orderStartNum;
    }

    public void setOrderStartNum(Integer orderStartNum) {
        this.orderStartNum = orderStartNum;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public BigDecimal getPromPrice() {
        return promPrice;
    }

    public void setPromPrice(BigDecimal promPrice) {
        this.promPrice = promPrice;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Long getPromotionRuleId() {
        return promotionRuleId;
    }

    public void setPromotionRuleId(Long promotionRuleId) {
        this.promotionRuleId = promotionRuleId;
    }

    public BigDecimal getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(BigDecimal salePrice) {
        this.salePrice = salePrice;
    }

    public Integer getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(Integer sortIndex) {
        this.sortIndex = sortIndex;
    }

    public Long getStock() {
        return stock;
    }

    public void setStock(Long stock) {
        this.stock = stock;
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

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
    }

    public Integer getTypeOfProduct() {
        return typeOfProduct;
    }

    public void setTypeOfProduct(Integer typeOfProduct) {
        this.typeOfProduct = typeOfProduct;
    }

}
