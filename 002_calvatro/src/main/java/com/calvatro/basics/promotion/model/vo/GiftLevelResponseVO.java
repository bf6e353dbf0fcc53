/*
 * Reports one gift level: its level number, a rule id, a condition value, and content and display
 * type codes. All six fields are wrapper types with no defaults, so a level read before its
 * setters run yields null for each of them.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;

public class GiftLevelResponseVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * No setter checks its argument, so a negative level or a null rule id is stored as given.
     */
    private Long conditionValue;
    private Integer contentType;
    private Integer contentValue;
    private Integer giftShowType;
    private Integer level;
    private Long promotionRuleId;

    public Long getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(Long conditionValue) {
        this.conditionValue = conditionValue;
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

    public Integer getGiftShowType() {
        return giftShowType;
    }

    public void setGiftShowType(Integer giftShowType) {
        this.giftShowType = giftShowType;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Long getPromotionRuleId() {
        return promotionRuleId;
    }

    public void setPromotionRuleId(Long promotionRuleId) {
        this.promotionRuleId = promotionRuleId;
    }

}
