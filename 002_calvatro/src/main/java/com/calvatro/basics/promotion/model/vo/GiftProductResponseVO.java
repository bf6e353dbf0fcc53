/*
 * Describes one gift product and, through childMpList, any number of nested entries of the same
 * type, so one instance can head a tree of any depth. Each instance field has a plain getter and
 * setter with no checks and no link between fields, and every field starts as null. Price, stock
 * and limit values are only stored here, never computed or compared. Lists are stored and returned
 * by reference, not copied.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GiftProductResponseVO implements Serializable {
    /**
     * Fixed at 1L; serializing an instance also serializes every nested childMpList entry, each
     * under this same version number.
     */
    private static final long serialVersionUID = 1L;

    private String barcode;
    private Long barcodeId;
    /**
     * The three channel limits, individualLimit and totalLimit are separate Integers, and nothing
     * here checks one against another. For example, an individualLimit of 5 under a totalLimit of
     * 2 is stored as given. Unboxing any of them while null throws NullPointerException.
     */
    private Integer channelIndividualLimit;
    private Integer channelMerchantLimit;
    private Integer channelStoreLimit;
    /**
     * Typed as ArrayList, not List, so the setter accepts only an ArrayList; a list from List.of
     * or Arrays.asList has to be copied into new ArrayList<>(...) first. Code walking the tree
     * must stop at null or empty lists, since the type puts no limit on depth.
     */
    private ArrayList<GiftProductResponseVO> childMpList;
    private String giftCode;
    private Integer giftLevel;
    private String giftName;
    /**
     * giftNum and stock are separate counts; nothing here keeps giftNum within stock.
     */
    private Integer giftNum;
    private Integer giftType;
    private Long id;
    /**
     * Separate from id; neither is filled from the other.
     */
    private List<Long> ids;
    private Integer individualLimit;
    /**
     * levelRef and masterRef are plain Long values; the class does not resolve them to any object.
     */
    private Long levelRef;
    private String mainUnitName;
    private Long masterRef;
    private Long merchantId;
    private String merchantName;
    private Long mpId;
    /**
     * price and salePrice are separate BigDecimal values with no rule linking them. Compare them
     * with compareTo, since equals treats 10.0 and 10.00 as unequal.
     */
    private BigDecimal price;
    /**
     * Sorting with Comparator.comparing(GiftProductResponseVO::getPriority) throws
     * NullPointerException on an unset priority. Pass
     * Comparator.nullsFirst(Comparator.naturalOrder()) as the key comparator to sort such entries.
     */
    private Integer priority;
    private Long productId;
    /**
     * promotionId and promotionRuleId are stored independently; nothing checks that the rule
     * belongs to the promotion.
     */
    private Long promotionId;
    private Long promotionRuleId;
    private BigDecimal salePrice;
    private Long seriesId;
    private Integer stock;
    private Long storeId;
    private String storeName;
    private Integer totalLimit;
    private Integer typeOfProduct;
    /**
     * Like the other amounts, stored without scale or sign checks, so a negative upgradeAmount is
     * kept as given.
     */
    private BigDecimal upgradeAmount;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public Long getBarcodeId() {
        return barcodeId;
    }

    public void setBarcodeId(Long barcodeId) {
        this.barcodeId = barcodeId;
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

    public ArrayList<GiftProductResponseVO> getChildMpList() {
        return childMpList;
    }

    public void setChildMpList(ArrayList<GiftProductResponseVO> childMpList) {
        this.childMpList = childMpList;
    }

    public String getGiftCode() {
        return giftCode;
    }

    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }

    public Integer getGiftLevel() {
        return giftLevel;
    }

    public void setGiftLevel(Integer giftLevel) {
        this.giftLevel = giftLevel;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public Integer getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(Integer giftNum) {
        this.giftNum = giftNum;
    }

    public Integer getGiftType() {
        return giftType;
    }

    public void setGiftType(Integer giftType) {
        this.giftType = giftType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public Long getLevelRef() {
        return levelRef;
    }

    public void setLevelRef(Long levelRef) {
        this.levelRef = levelRef;
    }

    public String getMainUnitName() {
        return mainUnitName;
    }

    public void setMainUnitName(String mainUnitName) {
        this.mainUnitName = mainUnitName;
    }

    public Long getMasterRef() {
        return masterRef;
    }

    public void setMasterRef(Long masterRef) {
        this.masterRef = masterRef;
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

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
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

    public Long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(Long seriesId) {
        this.seriesId = seriesId;
    }

    public Integer getStock() {
        return stock;
    }

    public void setStock(Integer stock) {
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

    public BigDecimal getUpgradeAmount() {
        return upgradeAmount;
    }

    public void setUpgradeAmount(BigDecimal upgradeAmount) {
        this.upgradeAmount = upgradeAmount;
    }

}
