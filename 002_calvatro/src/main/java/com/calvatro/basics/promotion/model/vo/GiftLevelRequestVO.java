/*
 * Groups the inputs for a gift-level request: promotion and rule ids, a condition value, content
 * and gift type codes, a list of gift entries, merchant ids and paging values. Each field is
 * independent, so no setter validates its argument or updates another field.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.List;

public class GiftLevelRequestVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long conditionValue;
    /**
     * containPlatformCouponFlag is an Integer rather than a Boolean, so any integer is accepted;
     * the class imposes no 0-or-1 range.
     */
    private Integer containPlatformCouponFlag;
    private Integer contentType;
    private Integer contentValue;
    private Integer giftShowType;
    private Integer giftType;
    /**
     * gifts is kept by reference; to serialize an instance the list implementation and every
     * element in it must be serializable, or writeObject throws NotSerializableException.
     */
    private List<GiftProductResponseVO> gifts;
    /**
     * itemsPerPage and startItem are stored separately; setting one never adjusts the other, so a
     * page of 20 starting at item 40 needs both set explicitly.
     */
    private Integer itemsPerPage;
    private Integer levels;
    /**
     * merchantIdList may be null, empty or hold duplicate ids; it is stored as given.
     */
    private List<Long> merchantIdList;
    private Long promotionId;
    private Long promotionRuleId;
    private Integer startItem;

    public Long getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(Long conditionValue) {
        this.conditionValue = conditionValue;
    }

    public Integer getContainPlatformCouponFlag() {
        return containPlatformCouponFlag;
    }

    public void setContainPlatformCouponFlag(Integer containPlatformCouponFlag) {
        this.containPlatformCouponFlag = containPlatformCouponFlag;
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

    public Integer getGiftType() {
        return giftType;
    }

    public void setGiftType(Integer giftType) {
        this.giftType = giftType;
    }

    public List<GiftProductResponseVO> getGifts() {
        return gifts;
    }

    public void setGifts(List<GiftProductResponseVO> gifts) {
        this.gifts = gifts;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public Integer getLevels() {
        return levels;
    }

    public void setLevels(Integer levels) {
        this.levels = levels;
    }

    public List<Long> getMerchantIdList() {
        return merchantIdList;
    }

    public void setMerchantIdList(List<Long> merchantIdList) {
        this.merchantIdList = merchantIdList;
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

    public Integer getStartItem() {
        return startItem;
    }

    public void setStartItem(Integer startItem) {
        this.startItem = startItem;
    }

}
