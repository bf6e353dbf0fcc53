/*
 * Carries one limit record as plain mutable fields, each with a getter and setter and no logic.
 * The fields hold total, channel-merchant and channel-store limits with their sale counts, plus
 * promotion, rule, product and merchant ids, a promotion amount and an update time. The class
 * extends BasePO and is Serializable. PromotionLimitPOExample filters it by company, promotion,
 * channel, limit and rule refs, storeMerchantId and the isDeleted and isAvailable flags.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.application.common.po.BasePO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class PromotionLimitPO extends BasePO implements Serializable {
    /**
     * Kept at 1L; changing it makes data serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String channelCode;
    /**
     * Each limit has its own counter: channelMerchantLimit pairs with channelMerchantSaleCount,
     * channelStoreLimit with channelStoreSaleCount and totalLimit with saleCount. Nothing here
     * ties a count to its limit, so callers do the comparison.
     */
    private Integer channelMerchantLimit;
    private Integer channelMerchantSaleCount;
    private Integer channelStoreLimit;
    private Integer channelStoreSaleCount;
    private Long companyId;
    /**
     * isAvailable and isDeleted are independent Integer flags; the Example can filter on each by
     * equality.
     */
    private Integer isAvailable;
    private Integer isDeleted;
    private Long limitRef;
    private Integer limitType;
    private Long merchantId;
    /**
     * priority is a boxed Integer, so compare it with equals or compareTo rather than ==, which
     * checks identity outside the small cached range.
     */
    private Integer priority;
    private Long productId;
    /**
     * BigDecimal equality includes scale, so 10.0 and 10.00 differ under equals; compareTo treats
     * them as equal.
     */
    private BigDecimal promAmount;
    private Long promotionId;
    private Long promotionRuleId;
    private Long ruleRef;
    private Integer ruleType;
    /**
     * saleCount and the other counters unbox to int safely only when non-null; unboxing a null one
     * throws NullPointerException.
     */
    private Integer saleCount;
    /**
     * storeMerchantId is a separate field from merchantId. The Example filters only on
     * storeMerchantId, never on merchantId.
     */
    private Long storeMerchantId;
    private Integer totalLimit;
    /**
     * updateTime is a mutable Date kept and returned by reference, so changes a caller makes to it
     * show up in this record.
     */
    private Date updateTime;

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

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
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

    public Long getLimitRef() {
        return limitRef;
    }

    public void setLimitRef(Long limitRef) {
        this.limitRef = limitRef;
    }

    public Integer getLimitType() {
        return limitType;
    }

    public void setLimitType(Integer limitType) {
        this.limitType = limitType;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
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

    public BigDecimal getPromAmount() {
        return promAmount;
    }

    public void setPromAmount(BigDecimal promAmount) {
        this.promAmount = promAmount;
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

    public Long getRuleRef() {
        return ruleRef;
    }

    public void setRuleRef(Long ruleRef) {
        this.ruleRef = ruleRef;
    }

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public Integer getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(Integer saleCount) {
        this.saleCount = saleCount;
    }

    public Long getStoreMerchantId() {
        return storeMerchantId;
    }

    public void setStoreMerchantId(Long storeMerchantId) {
        this.storeMerchantId = storeMerchantId;
    }

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

}
