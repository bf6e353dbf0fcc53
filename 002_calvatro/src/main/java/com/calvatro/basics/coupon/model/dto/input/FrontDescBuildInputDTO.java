/*
 * Groups an index list, a list of PromotionRulePO rules and four Integer settings into one
 * serializable bean with plain accessors. Nothing is computed or validated here.
 */
package com.calvatro.basics.coupon.model.dto.input;

import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import java.io.Serializable;
import java.util.List;

public class FrontDescBuildInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The indexes are boxed Integers, so the list may hold nulls or duplicates. No range check is
     * applied to them.
     */
    private List<Integer> indexList;
    private Integer frontPromotionType;
    /**
     * Stored exactly as given, with no bound or null check.
     */
    private Integer giftLimit4Multy;
    /**
     * Serializing this DTO serializes each PromotionRulePO, so writeObject only succeeds if that
     * type is serializable.
     */
    private List<PromotionRulePO> promotionRuleList;
    private Integer giftType;
    /**
     * Declared as an Integer rather than a boolean, so its accessors are getIsSuperposition and
     * setIsSuperposition, and any value, including null, is accepted.
     */
    private Integer isSuperposition;

    public List<Integer> getIndexList() {
        return indexList;
    }

    public void setIndexList(List<Integer> indexList) {
        this.indexList = indexList;
    }

    public Integer getFrontPromotionType() {
        return frontPromotionType;
    }

    public void setFrontPromotionType(Integer frontPromotionType) {
        this.frontPromotionType = frontPromotionType;
    }

    public Integer getGiftLimit4Multy() {
        return giftLimit4Multy;
    }

    public void setGiftLimit4Multy(Integer giftLimit4Multy) {
        this.giftLimit4Multy = giftLimit4Multy;
    }

    public List<PromotionRulePO> getPromotionRuleList() {
        return promotionRuleList;
    }

    public void setPromotionRuleList(List<PromotionRulePO> promotionRuleList) {
        this.promotionRuleList = promotionRuleList;
    }

    public Integer getGiftType() {
        return giftType;
    }

    public void setGiftType(Integer giftType) {
        this.giftType = giftType;
    }

    public Integer getIsSuperposition() {
        return isSuperposition;
    }

    public void setIsSuperposition(Integer isSuperposition) {
        this.isSuperposition = isSuperposition;
    }
}
