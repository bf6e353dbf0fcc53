/*
 * Holds one gift entry of a promotion rule as a serializable bean: a threshold amount, an integer
 * content value, a gift type code, two text descriptions, a rule id and separate lists of coupon
 * details and gift details. Every field starts as null, and each setter stores its argument as
 * given with no checks, so callers decide which fields are filled and what an unset value means.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class PromotionGiftDetailVO implements Serializable {
    /**
     * Pinned to 1, so adding or removing fields still lets older serialized forms be read;
     * changing a field's type is not caught by the UID and fails while reading instead.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Compare with compareTo rather than equals, since equals also weighs scale: 100 and 100.00
     * are unequal under equals but compareTo returns 0.
     */
    private BigDecimal conditionValue;
    private Integer contentValue;
    private String description;
    private Integer giftType;
    private Long promotionRuleId;
    /**
     * The two lists are independent; a detail may carry coupons, gifts, both or neither, and
     * nothing here requires either to be non-null.
     */
    private List<SingleCouponInfoVO> singleCouponInfoList;
    private List<SingleGiftInfoVO> singleGiftInfoList;
    private String specificDescription;

    public BigDecimal getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(BigDecimal conditionValue) {
        this.conditionValue = conditionValue;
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

    public Integer getGiftType() {
        return giftType;
    }

    public void setGiftType(Integer giftType) {
        this.giftType = giftType;
    }

    public Long getPromotionRuleId() {
        return promotionRuleId;
    }

    public void setPromotionRuleId(Long promotionRuleId) {
        this.promotionRuleId = promotionRuleId;
    }

    public List<SingleCouponInfoVO> getSingleCouponInfoList() {
        // Returns the held list itself, not a copy, so items added or removed through it change
        // this object.
        return singleCouponInfoList;
    }

    public void setSingleCouponInfoList(List<SingleCouponInfoVO> singleCouponInfoList) {
        this.singleCouponInfoList = singleCouponInfoList;
    }

    public List<SingleGiftInfoVO> getSingleGiftInfoList() {
        return singleGiftInfoList;
    }

    public void setSingleGiftInfoList(List<SingleGiftInfoVO> singleGiftInfoList) {
        this.singleGiftInfoList = singleGiftInfoList;
    }

    public String getSpecificDescription() {
        return specificDescription;
    }

    public void setSpecificDescription(String specificDescription) {
        this.specificDescription = specificDescription;
    }

}
