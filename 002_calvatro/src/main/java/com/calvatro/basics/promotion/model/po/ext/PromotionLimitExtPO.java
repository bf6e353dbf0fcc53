/*
 * Holds promotion limit figures as a plain bean: configured limits, counts already sold, amounts
 * and the sellable quantity. Each value sits in its own field with a getter and a setter that
 * stores the argument unchanged. No method relates the fields to one another. Any total, remainder
 * or consistency between a limit and its sale count must be worked out by the code that fills or
 * reads the bean.
 */
package com.calvatro.basics.promotion.model.po.ext;

import com.calvatro.application.common.po.BasePO;
import java.io.Serializable;
import java.math.BigDecimal;

public class PromotionLimitExtPO extends BasePO implements Serializable {
    /**
     * Kept at 1L so that previously serialized instances still deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * allPromAmount and allTotalLimitAmount are BigDecimal while the count fields are Integer, so
     * amount limits and quantity limits cannot be compared directly.
     */
    private BigDecimal allPromAmount;
    private Integer allSaleCount;
    private Integer allTotalLimit;
    private BigDecimal allTotalLimitAmount;
    /**
     * canSaleNum is stored, not computed. With allTotalLimit 10 and allSaleCount 4 it stays null
     * until setCanSaleNum is called, and a later change to either count does not update it.
     */
    private Integer canSaleNum;
    private String channelCode;
    /**
     * Each limit has a matching count field, such as channelMerchantLimit with
     * channelMerchantSaleCount and channelStoreLimit with channelStoreSaleCount. The class holds
     * both but never checks that a count stays within its limit.
     */
    private Integer channelMerchantLimit;
    private Integer channelMerchantSaleCount;
    private Integer channelStoreLimit;
    private Integer channelStoreSaleCount;
    private Integer individualLimit;
    private Long mpId;
    private Integer orderLimit;
    private Long promotionId;
    /**
     * promotionLimitRuleId and promotionRuleId are separate ids, and neither setter touches the
     * other.
     */
    private Long promotionLimitRuleId;
    private Long promotionRuleId;
    private Integer saleCount;
    private Integer singleSaleCount;
    private Integer singleTotalLimit;
    private Long storeMerchantId;

    public BigDecimal getAllPromAmount() {
        return allPromAmount;
    }

    public void setAllPromAmount(BigDecimal allPromAmount) {
        this.allPromAmount = allPromAmount;
    }

    /**
     * This class does no summing itself, but Integer counts added in int arithmetic overflow
     * silently, for example 2147483647 + 1 gives -2147483648.
     */
    public Integer getAllSaleCount() {
        return allSaleCount;
    }

    public void setAllSaleCount(Integer allSaleCount) {
        this.allSaleCount = allSaleCount;
    }

    public Integer getAllTotalLimit() {
        return allTotalLimit;
    }

    public void setAllTotalLimit(Integer allTotalLimit) {
        this.allTotalLimit = allTotalLimit;
    }

    public BigDecimal getAllTotalLimitAmount() {
        return allTotalLimitAmount;
    }

    public void setAllTotalLimitAmount(BigDecimal allTotalLimitAmount) {
        this.allTotalLimitAmount = allTotalLimitAmount;
    }

    /**
     * Returns exactly what was last set, which may be null. Unboxing a null value into an int for
     * arithmetic such as canSaleNum - 1 throws NullPointerException.
     */
    public Integer getCanSaleNum() {
        return canSaleNum;
    }

    public void setCanSaleNum(Integer canSaleNum) {
        this.canSaleNum = canSaleNum;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Integer getChannelMerchantLimit() {
        return channelMerchantLimit;
    }

    public void setChannelMerchantLimit(Integer channelMerchantLimit) {
        this.channelMerchantLimit = channelMerchantLimit;
    }

    public Integer getChannelMerchantSaleCount() {
        return channelMerchantSaleCount;
    }

    public void setChannelMerchantSaleCount(Integer channelMerchantSaleCount) {
        this.channelMerchantSaleCount = channelMerchantSaleCount;
    }

    public Integer getChannelStoreLimit() {
        return channelStoreLimit;
    }

    public void setChannelStoreLimit(Integer channelStoreLimit) {
        this.channelStoreLimit = channelStoreLimit;
    }

    public Integer getChannelStoreSaleCount() {
        return channelStoreSaleCount;
    }

    public void setChannelStoreSaleCount(Integer channelStoreSaleCount) {
        this.channelStoreSaleCount = channelStoreSaleCount;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Integer getOrderLimit() {
        return orderLimit;
    }

    public void setOrderLimit(Integer orderLimit) {
        this.orderLimit = orderLimit;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Long getPromotionLimitRuleId() {
        return promotionLimitRuleId;
    }

    public void setPromotionLimitRuleId(Long promotionLimitRuleId) {
        this.promotionLimitRuleId = promotionLimitRuleId;
    }

    public Long getPromotionRuleId() {
        return promotionRuleId;
    }

    public void setPromotionRuleId(Long promotionRuleId) {
        this.promotionRuleId = promotionRuleId;
    }

    public Integer getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(Integer saleCount) {
        this.saleCount = saleCount;
    }

    public Integer getSingleSaleCount() {
        return singleSaleCount;
    }

    public void setSingleSaleCount(Integer singleSaleCount) {
        this.singleSaleCount = singleSaleCount;
    }

    public Integer getSingleTotalLimit() {
        return singleTotalLimit;
    }

    public void setSingleTotalLimit(Integer singleTotalLimit) {
        this.singleTotalLimit = singleTotalLimit;
    }

    public Long getStoreMerchantId() {
        return storeMerchantId;
    }

    public void setStoreMerchantId(Long storeMerchantId) {
        this.storeMerchantId = storeMerchantId;
    }

}
