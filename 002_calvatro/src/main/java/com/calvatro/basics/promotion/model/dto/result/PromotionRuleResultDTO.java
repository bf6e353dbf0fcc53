/*
 * Serializable result holder for one promotion rule, with its id, a condition type, value and
 * unit, a content value and a content value limit. It runs no checks and only stores what the
 * setters are given.
 */
package com.calvatro.basics.promotion.model.dto.result;

import java.io.Serializable;
import java.math.BigDecimal;

public class PromotionRuleResultDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer conditionType;
    /**
     * Held as Long, unlike the BigDecimal condition value in PromotionRuleInfoDTO, so only whole
     * numbers fit here. A value such as 99.5 has to be converted before it is set.
     */
    private Long conditionValue;
    private Integer conditionValueUnit;
    private Integer contentValue;
    private BigDecimal contentValueLimit;
    private Long id;

    public Integer getConditionType() {
        return conditionType;
    }

    public void setConditionType(Integer conditionType) {
        this.conditionType = conditionType;
    }

    public Long getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(Long conditionValue) {
        this.conditionValue = conditionValue;
    }

    public Integer getConditionValueUnit() {
        return conditionValueUnit;
    }

    public void setConditionValueUnit(Integer conditionValueUnit) {
        this.conditionValueUnit = conditionValueUnit;
    }

    public Integer getContentValue() {
        return contentValue;
    }

    public void setContentValue(Integer contentValue) {
        this.contentValue = contentValue;
    }

    public BigDecimal getContentValueLimit() {
        return contentValueLimit;
    }

    public void setContentValueLimit(BigDecimal contentValueLimit) {
        this.contentValueLimit = contentValueLimit;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
