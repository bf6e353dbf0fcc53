/*
 * Holds a condition type and value, a content type and value, the gift and coupon lists on offer,
 * and the promotion and rule ids they belong to. The only method with logic is isGiftRule, which
 * folds the nullable giftRule into a primitive boolean. All other accessors pass their fields
 * through unchanged. The nested SingleGiftInfoDTO, SingleCouponInfoDTO and PromotionRuleDTO lists
 * are stored by reference, so callers share them with this object.
 */
package com.calvatro.basics.promotion.model.dto.result;

import com.calvatro.basics.promotion.model.dto.output.PromotionRuleDTO;
import java.io.Serializable;
import java.util.List;

public class PromotionGiftDetailDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer conditionType;
    /**
     * conditionValue is a Long, wider than the Integer contentValue; a value above
     * Integer.MAX_VALUE, such as 3000000000, fits here but would not fit in contentValue.
     */
    private Long conditionValue;
    private Integer contentType;
    private Integer contentValue;
    private List<SingleCouponInfoDTO> couponList;
    private String description;
    private Integer giftLimit4Multy;
    private List<SingleGiftInfoDTO> giftList;
    /**
     * Three-state flag that can be null, FALSE or TRUE. getGiftRule exposes all three states,
     * while isGiftRule collapses null into false.
     */
    private Boolean giftRule;
    private Integer giftType;
    /**
     * level is stored as given; nothing here orders or validates it against other gift details.
     */
    private Integer level;
    private Long promotionId;
    private Long promotionRuleId;
    /**
     * Holds PromotionRuleDTO from the output package, unlike the SingleGiftInfoDTO and
     * SingleCouponInfoDTO lists, whose types come from this package.
     */
    private List<PromotionRuleDTO> promotionRuleList;

    /**
     * Uses Boolean.TRUE.equals so that a null giftRule yields false instead of throwing on
     * unboxing: null gives false, FALSE gives false, and TRUE gives true.
     */
    public boolean isGiftRule() {
        return Boolean.TRUE.equals(giftRule);
    }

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

    public List<SingleCouponInfoDTO> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<SingleCouponInfoDTO> couponList) {
        this.couponList = couponList;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getGiftLimit4Multy() {
        return giftLimit4Multy;
    }

    public void setGiftLimit4Multy(Integer giftLimit4Multy) {
        this.giftLimit4Multy = giftLimit4Multy;
    }

    public List<SingleGiftInfoDTO> getGiftList() {
        return giftList;
    }

    public void setGiftList(List<SingleGiftInfoDTO> giftList) {
        this.giftList = giftList;
    }

    public Boolean getGiftRule() {
        return giftRule;
    }

    public void setGiftRule(Boolean giftRule) {
        this.giftRule = giftRule;
    }

    public Integer getGiftType() {
        return giftType;
    }

    public void setGiftType(Integer giftType) {
        this.giftType = giftType;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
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

    public List<PromotionRuleDTO> getPromotionRuleList() {
        return promotionRuleList;
    }

    public void setPromotionRuleList(List<PromotionRuleDTO> promotionRuleList) {
        this.promotionRuleList = promotionRuleList;
    }

}
