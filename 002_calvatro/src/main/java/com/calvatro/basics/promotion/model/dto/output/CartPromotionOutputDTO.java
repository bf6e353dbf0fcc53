/*
 * Cart-level promotion result: a list of PromotionRuleDTO entries, the promotion ids involved, and
 * two maps keyed by Long that link each key to cart item strings and to mp ids respectively.
 */
package com.calvatro.basics.promotion.model.dto.output;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CartPromotionOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<PromotionRuleDTO> cartPromRuleList;
    /**
     * The two maps share a Long key type but are filled separately, and nothing here keeps their
     * key sets in step, so a key present in one may be missing from the other.
     */
    private Map<Long,List<String>> promRuleCartItemsMap;
    private Map<Long,List<Long>> promRuleCartMpIdsMap;
    private List<Long> promotionIds;

    public List<PromotionRuleDTO> getCartPromRuleList() {
        return cartPromRuleList;
    }

    public void setCartPromRuleList(List<PromotionRuleDTO> cartPromRuleList) {
        this.cartPromRuleList = cartPromRuleList;
    }

    public Map<Long,List<String>> getPromRuleCartItemsMap() {
        return promRuleCartItemsMap;
    }

    public void setPromRuleCartItemsMap(Map<Long,List<String>> promRuleCartItemsMap) {
        this.promRuleCartItemsMap = promRuleCartItemsMap;
    }

    public Map<Long,List<Long>> getPromRuleCartMpIdsMap() {
        return promRuleCartMpIdsMap;
    }

    public void setPromRuleCartMpIdsMap(Map<Long,List<Long>> promRuleCartMpIdsMap) {
        this.promRuleCartMpIdsMap = promRuleCartMpIdsMap;
    }

    public List<Long> getPromotionIds() {
        return promotionIds;
    }

    public void setPromotionIds(List<Long> promotionIds) {
        this.promotionIds = promotionIds;
    }

}
