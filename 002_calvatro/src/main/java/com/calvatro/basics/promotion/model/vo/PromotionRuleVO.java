/*
 * Describes one rule of a promotion: its ids, level, condition and content values, a description,
 * colour and icon strings, and a list of single item views. The class only stores what callers
 * set. It does not check that promotionId matches an owning promotion, and it does not order rules
 * by level.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.List;

public class PromotionRuleVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bgColor;
    private Long conditionValue;
    private Integer contentType;
    private Integer contentValue;
    private String description;
    private String fontColor;
    private String iconUrl;
    /**
     * level is a plain Integer with no range check, and it is null until set.
     */
    private Integer level;
    /**
     * The list is stored and returned as the same object, so items added through the getter become
     * part of this rule.
     */
    private List<SingleMpInfoVO> mpList;
    private Long promotionId;
    private Long promotionRuleId;

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public List<SingleMpInfoVO> getMpList() {
        return mpList;
    }

    public void setMpList(List<SingleMpInfoVO> mpList) {
        this.mpList = mpList;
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

}
