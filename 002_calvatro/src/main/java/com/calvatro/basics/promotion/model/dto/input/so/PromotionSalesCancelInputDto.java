/*
 * Serializable holder for a single cancel or return record: identifiers for channel, customer,
 * merchant, store, promotion and mp, plus a returned count and a returned promotion amount. Every
 * field is a wrapper type that starts null, and the setters store whatever is passed without
 * checking it.
 */
package com.calvatro.basics.promotion.model.dto.input.so;

import java.io.Serializable;
import java.math.BigDecimal;

public class PromotionSalesCancelInputDto implements Serializable {
    /**
     * The stream identifier is pinned at 1, so adding fields while leaving it unchanged keeps
     * older serialized forms readable, with the new fields left null after reading.
     */
    private static final long serialVersionUID = 1L;

    private String channelCode;
    private Long customerId;
    private Long id;
    private Integer limitScope;
    private Long merchantId;
    private Long mpId;
    private Integer mpType;
    private Long promotionId;
    /**
     * Integer rather than int, so an unset count stays null instead of reading as zero, and
     * unboxing it in arithmetic throws NullPointerException.
     */
    private Integer returnCount;
    /**
     * BigDecimal keeps the exact decimal scale, so compare amounts with compareTo, because equals
     * also compares scale and treats 1.0 and 1.00 as unequal.
     */
    private BigDecimal returnPromAmount;
    private Integer ruleType;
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

    public Integer getMpType() {
        return mpType;
    }

    public void setMpType(Integer mpType) {
        this.mpType = mpType;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Integer getReturnCount() {
        return returnCount;
    }

    public void setReturnCount(Integer returnCount) {
        this.returnCount = returnCount;
    }

    public BigDecimal getReturnPromAmount() {
        return returnPromAmount;
    }

    public void setReturnPromAmount(BigDecimal returnPromAmount) {
        this.returnPromAmount = returnPromAmount;
    }

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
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
