/*
 * Carries one limit-rule record as plain mutable fields, each with a getter and setter and no
 * logic. The fields hold individual, order and total limits and channel-level individual, merchant
 * and store limits, plus a total limit amount. They also hold promotion, rule and product ids, a
 * limit ref and type, and creator and updater details. The class extends BasePO and is
 * Serializable. PromotionLimitRulePOExample filters it by promotion, rule, limit ref and type,
 * company and the deletion flag.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.application.common.po.BasePO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class PromotionLimitRulePO extends BasePO implements Serializable {
    /**
     * Stays 1L; any other value makes earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The same three channel limit names also appear on PromotionLimitPO and
     * PromotionIndividualLimitPO, but no code here copies values between those classes.
     */
    private Integer channelIndividualLimit;
    private Integer channelMerchantLimit;
    private Integer channelStoreLimit;
    private Long companyId;
    private Long createUserid;
    private String createUsername;
    /**
     * individualLimit, orderLimit and totalLimit are Integer and may be null; unboxing a null one,
     * as in totalLimit - 1, throws NullPointerException.
     */
    private Integer individualLimit;
    private Integer isAvailable;
    private Integer isDeleted;
    private Long limitRef;
    /**
     * limitType is a bare Integer code with no range check here; the Example can match it singly
     * or from a list.
     */
    private Integer limitType;
    private Integer orderLimit;
    private Long productId;
    /**
     * promotionId can be filtered in the Example singly or by list, so one query can look up rules
     * across several promotions.
     */
    private Long promotionId;
    private Long promotionRuleId;
    /**
     * ruleType is an Integer code matched by equality in the Example; promotionRuleId is a
     * separate Long id.
     */
    private Integer ruleType;
    private Integer totalLimit;
    /**
     * totalLimitAmount is a BigDecimal separate from the Integer totalLimit. Use compareTo rather
     * than equals on it, since equals treats 1.0 and 1.00 as different.
     */
    private BigDecimal totalLimitAmount;
    /**
     * updateTime is stored and returned as the same Date object, so mutating it after a set or get
     * changes this record.
     */
    private Date updateTime;
    /**
     * updateUserid and updateUsername are set independently, as are createUserid and
     * createUsername; nothing keeps an id and its name in step.
     */
    private Long updateUserid;
    private String updateUsername;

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

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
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

    public Integer getOrderLimit() {
        return orderLimit;
    }

    public void setOrderLimit(Integer orderLimit) {
        this.orderLimit = orderLimit;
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

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
    }

    public BigDecimal getTotalLimitAmount() {
        return totalLimitAmount;
    }

    public void setTotalLimitAmount(BigDecimal totalLimitAmount) {
        this.totalLimitAmount = totalLimitAmount;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Long getUpdateUserid() {
        return updateUserid;
    }

    public void setUpdateUserid(Long updateUserid) {
        this.updateUserid = updateUserid;
    }

    public String getUpdateUsername() {
        return updateUsername;
    }

    public void setUpdateUsername(String updateUsername) {
        this.updateUsername = updateUsername;
    }

    /** Column names for selective updates; callers pass an empty array to update all non-null fields. */
    public enum Column {
    }

}
