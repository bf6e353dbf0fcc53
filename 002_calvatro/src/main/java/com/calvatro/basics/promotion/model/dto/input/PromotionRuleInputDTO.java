/*
 * One rule entry of a promotion. It pairs a condition part (type, value and unit codes) with a
 * content part (type, value and a BigDecimal cap), and adds a level and an id.
 */
package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;
import java.math.BigDecimal;

public class PromotionRuleInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer conditionType;
    /**
     * Long here while contentValue is Integer, so condition values up to 9223372036854775807 fit,
     * but content values stop at 2147483647.
     */
    private Long conditionValue;
    private Integer conditionValueUnit;
    private Integer contentType;
    private Integer contentValue;
    /**
     * Only the cap uses BigDecimal; contentValue itself is a whole-number Integer.
     */
    private BigDecimal contentValueLimit;
    private Long id;
    /**
     * The ordering or meaning of level is not enforced here; any Integer, including null, passes
     * through.
     */
    private Integer level;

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

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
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

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

}
