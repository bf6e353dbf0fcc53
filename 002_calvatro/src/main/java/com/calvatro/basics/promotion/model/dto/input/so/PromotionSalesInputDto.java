/*
 * Serializable record of one sales entry against a promotion: channel, customer, merchant, store
 * and mp identifiers with the rule type, limit scope, sold count and promotion amount. It has the
 * same identifying fields as PromotionSalesCancelInputDto but holds salesCount and salesPromAmount
 * where that class holds returnCount and returnPromAmount, and it has no mpType. Accessors are
 * plain and nothing is validated.
 */
package com.calvatro.basics.promotion.model.dto.input.so;

import java.io.Serializable;
import java.math.BigDecimal;

public class PromotionSalesInputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channelCode;
    private Long customerId;
    private Long id;
    /**
     * limitScope and ruleType are raw Integer codes, and no constant or check here restricts their
     * range.
     */
    private Integer limitScope;
    private Long merchantId;
    private Long mpId;
    private Long promotionId;
    private Integer ruleType;
    /**
     * Null means unset, and getSalesCount returns the boxed value as it is, so callers doing
     * arithmetic on it must check for null first.
     */
    private Integer salesCount;
    /**
     * The setter keeps the caller's BigDecimal reference, and because BigDecimal is immutable,
     * sharing it cannot change this record later.
     */
    private BigDecimal salesPromAmount;
    private Long seriesParentId;
    private Long storeId;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getLimitScope() {
        return limitScope;
    }

    public void setLimitScope(Integer limitScope) {
        this.limitScope = limitScope;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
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

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public Integer getSalesCount() {
        return salesCount;
    }

    public void setSalesCount(Integer salesCount) {
        this.salesCount = salesCount;
    }

    public BigDecimal getSalesPromAmount() {
        return salesPromAmount;
    }

    public void setSalesPromAmount(BigDecimal salesPromAmount) {
        this.salesPromAmount = salesPromAmount;
    }

    public Long getSeriesParentId() {
        return seriesParentId;
    }

    public void setSeriesParentId(Long seriesParentId) {
        this.seriesParentId = seriesParentId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

}
