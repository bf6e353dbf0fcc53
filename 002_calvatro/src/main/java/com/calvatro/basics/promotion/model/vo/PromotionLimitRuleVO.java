/*
 * Represents one limit rule of a promotion: its own id, the promotion id it is tied to, a limit
 * type code with a reference id, and three caps, a per-person count, a total count and a total
 * amount. The bean only stores values; no check here ties the individual cap to the total cap.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class PromotionLimitRuleVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Integer caps may be null; code that unboxes them without a null check throws
     * NullPointerException, so an unset cap must be handled before any arithmetic.
     */
    private Integer individualLimit;
    /**
     * limitRef is only a Long value; which table or entity it points to depends on limitType and
     * is not resolved here.
     */
    private Long limitRef;
    private Integer limitType;
    private Long promotionId;
    private Integer totalLimit;
    /**
     * The amount cap is BigDecimal while the count caps are Integer, so an amount such as 99.50
     * keeps its fraction exactly.
     */
    private BigDecimal totalLimitAmount;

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

}
