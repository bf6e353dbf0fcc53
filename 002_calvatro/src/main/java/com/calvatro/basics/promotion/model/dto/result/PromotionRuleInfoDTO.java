/*
 * Serializable carrier for one promotion rule: a condition type and value, a content type and
 * value, a level, a description, the rule id and a list of gift items. It holds state only. Each
 * getter returns exactly what its setter stored, and every field reads as null until set.
 */
package com.calvatro.basics.promotion.model.dto.result;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class PromotionRuleInfoDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer conditionType;
    /**
     * BigDecimal keeps the value exact, so 0.1 plus 0.2 gives exactly 0.3 rather than a binary
     * approximation.
     */
    private BigDecimal conditionValue;
    private Integer contentType;
    private BigDecimal contentValue;
    private Integer level;
    /**
     * The getter returns this same list reference, so a caller's additions or removals show up in
     * the DTO. Nothing here copies the list or replaces null with an empty list.
     */
    private List<ProductGiftInfoDTO> productGiftItemList;
    private String promotionDesc;
    private Long promotionRuleId;

    public Integer getConditionType() {
        return conditionType;
    }

    public void setConditionType(Integer conditionType) {
        this.conditionType = conditionType;
    }

    public BigDecimal getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(BigDecimal conditionValue) {
        this.conditionValue = conditionValue;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public BigDecimal getContentValue() {
        return contentValue;
    }

    public void setContentValue(BigDecimal contentValue) {
        this.contentValue = contentValue;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public List<ProductGiftInfoDTO> getProductGiftItemList() {
        return productGiftItemList;
    }

    public void setProductGiftItemList(List<ProductGiftInfoDTO> productGiftItemList) {
        this.productGiftItemList = productGiftItemList;
    }

    public String getPromotionDesc() {
        return promotionDesc;
    }

    public void setPromotionDesc(String promotionDesc) {
        this.promotionDesc = promotionDesc;
    }

    public Long getPromotionRuleId() {
        return promotionRuleId;
    }

    public void setPromotionRuleId(Long promotionRuleId) {
        this.promotionRuleId = promotionRuleId;
    }

}
