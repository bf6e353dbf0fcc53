/*
 * Carries customerId, promotionId, ruleRef and limitRef together with Integer limits and sale
 * counts, overall and per channel. Each is a plain mutable field with a getter and setter and no
 * logic; the class extends BasePO and is Serializable. PromotionIndividualLimitPOExample queries
 * it by these ids plus channel, type codes and the deletion flag.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.application.common.po.BasePO;
import java.io.Serializable;

public class PromotionIndividualLimitPO extends BasePO implements Serializable {
    /**
     * Stays 1L; any other value rejects previously serialized copies on deserialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The Example matches channelCode by String equality, so its exact spelling matters.
     */
    private String channelCode;
    /**
     * channelIndividualLimit and channelSaleCount are separate fields from totalLimit and
     * saleCount; setting one pair never changes the other.
     */
    private Integer channelIndividualLimit;
    private Integer channelSaleCount;
    private Long companyId;
    private Long customerId;
    private Integer isDeleted;
    private Long limitRef;
    /**
     * limitType and ruleType are bare Integer codes with no range check; any int, or null, is
     * accepted.
     */
    private Integer limitType;
    private Long promotionId;
    private Long ruleRef;
    private Integer ruleType;
    /**
     * Counts and limits are Integer, so unboxing a null one in arithmetic such as saleCount + 1
     * throws NullPointerException; check for null first.
     */
    private Integer saleCount;
    private Integer totalLimit;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Integer getChannelIndividualLimit() {
        return channelIndividualLimit;
    }

    public void setChannelIndividualLimit(Integer channelIndividualLimit) {
        this.channelIndividualLimit = channelIndividualLimit;
    }

    public Integer getChannelSaleCount() {
        return channelSaleCount;
    }

    public void setChannelSaleCount(Integer channelSaleCount) {
        this.channelSaleCount = channelSaleCount;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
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

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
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

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
    }

}
