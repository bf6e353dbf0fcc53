/*
 * Gathers a promotion's rule data in one serializable object: condition and content values, gift
 * settings, a pay type, limit rules, extension limits grouped by a Long key, and the rule list.
 * Apart from one null-tolerant boolean accessor, every method only reads or writes a field.
 * Callers decide what each number means and must keep the fields consistent with each other.
 */
package com.calvatro.basics.promotion.model.vo;

import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.ext.PromotionLimitExtPO;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PromotionRuleAndLimitVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer conditionType;
    /**
     * conditionValue is a Long while contentValue is an Integer, so only the former can hold
     * values beyond Integer range.
     */
    private Long conditionValue;
    private Integer contentValue;
    private Integer giftLimit4Multy;
    private Integer giftRule;
    private Integer giftType;
    private Long limitRef;
    /**
     * Despite its name, this field is a List of limit rule records, not a map. Any lookup by key
     * has to be built by the caller.
     */
    private List<PromotionLimitRulePO> limitRuleMap;
    private String payType;
    private Integer promotionContentType;
    private Long promotionId;
    /**
     * Maps a Long key to that key's extension limit records. The map and its lists are stored and
     * returned by reference, so edits made through the getter change this object's contents.
     */
    private Map<Long,List<PromotionLimitExtPO>> promotionLimitExtMap;
    private List<PromotionRulePO> promotionRuleList;
    /**
     * Kept boxed, so it is null when never set.
     */
    private Boolean whetherMeetHighestLevel;

    /**
     * Reads the flag as a primitive: null and FALSE both give false, and only TRUE gives true, so
     * callers need no null check. getWhetherMeetHighestLevel below still returns the raw value,
     * null included.
     */
    public boolean isWhetherMeetHighestLevel() {
        return Boolean.TRUE.equals(whetherMeetHighestLevel);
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

    public Integer getContentValue() {
        return contentValue;
    }

    public void setContentValue(Integer contentValue) {
        this.contentValue = contentValue;
    }

    public Integer getGiftLimit4Multy() {
        return giftLimit4Multy;
    }

    public void setGiftLimit4Multy(Integer giftLimit4Multy) {
        this.giftLimit4Multy = giftLimit4Multy;
    }

    public Integer getGiftRule() {
        return giftRule;
    }

    public void setGiftRule(Integer giftRule) {
        this.giftRule = giftRule;
    }

    public Integer getGiftType() {
        return giftType;
    }

    public void setGiftType(Integer giftType) {
        this.giftType = giftType;
    }

    public Long getLimitRef() {
        return limitRef;
    }

    public void setLimitRef(Long limitRef) {
        this.limitRef = limitRef;
    }

    public List<PromotionLimitRulePO> getLimitRuleMap() {
        return limitRuleMap;
    }

    public void setLimitRuleMap(List<PromotionLimitRulePO> limitRuleMap) {
        this.limitRuleMap = limitRuleMap;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public Integer getPromotionContentType() {
        return promotionContentType;
    }

    public void setPromotionContentType(Integer promotionContentType) {
        this.promotionContentType = promotionContentType;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Map<Long,List<PromotionLimitExtPO>> getPromotionLimitExtMap() {
        return promotionLimitExtMap;
    }

    public void setPromotionLimitExtMap(Map<Long,List<PromotionLimitExtPO>> promotionLimitExtMap) {
        this.promotionLimitExtMap = promotionLimitExtMap;
    }

    public List<PromotionRulePO> getPromotionRuleList() {
        return promotionRuleList;
    }

    public void setPromotionRuleList(List<PromotionRulePO> promotionRuleList) {
        this.promotionRuleList = promotionRuleList;
    }

    public Boolean getWhetherMeetHighestLevel() {
        return whetherMeetHighestLevel;
    }

    public void setWhetherMeetHighestLevel(Boolean whetherMeetHighestLevel) {
        this.whetherMeetHighestLevel = whetherMeetHighestLevel;
    }

}
