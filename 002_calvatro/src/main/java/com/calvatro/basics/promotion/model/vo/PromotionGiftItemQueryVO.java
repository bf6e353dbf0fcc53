/*
 * Carries the filter values for a gift item lookup: a channel code, a company id, a single
 * promotion id next to a list of promotion ids, a rule id and a list of store ids. All fields are
 * null until set, and nothing here checks that the single id and the id list agree.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.List;

public class PromotionGiftItemQueryVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channelCode;
    private Long companyId;
    private Long promotionId;
    /**
     * The setter keeps the caller's list, so later edits the caller makes to that list also change
     * this query.
     */
    private List<Long> promotionIds;
    private Long promotionRuleId;
    /**
     * A null list and an empty list stay distinct here; the class never turns one into the other.
     */
    private List<Long> storeIds;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public List<Long> getPromotionIds() {
        return promotionIds;
    }

    public void setPromotionIds(List<Long> promotionIds) {
        this.promotionIds = promotionIds;
    }

    public Long getPromotionRuleId() {
        return promotionRuleId;
    }

    public void setPromotionRuleId(Long promotionRuleId) {
        this.promotionRuleId = promotionRuleId;
    }

    public List<Long> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Long> storeIds) {
        this.storeIds = storeIds;
    }

}
