/*
 * Carries one limit rule's inputs: a per-person count limit, a limit type code, a total count
 * limit and a total amount limit.
 */
package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;
import java.math.BigDecimal;

public class PromotionLimitRuleInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer individualLimit;
    /**
     * The code is passed through unchecked; its meaning is decided by whatever reads this object.
     */
    private Integer limitType;
    private Integer totalLimit;
    /**
     * BigDecimal keeps the amount exact with whatever scale the caller supplies; like the Integer
     * fields it stays null until set.
     */
    private BigDecimal totalLimitAmount;

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public Integer getLimitType() {
        return limitType;
    }

    public void setLimitType(Integer limitType) {
        this.limitType = limitType;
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
