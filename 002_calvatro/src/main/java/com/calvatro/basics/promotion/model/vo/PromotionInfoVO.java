/*
 * Gathers, for one product id, three lists of promotion data: internal purchase entries, prehead
 * promotions and regular promotions. The lists are held as given, so null and empty are distinct
 * states that readers must check separately.
 */
package com.calvatro.basics.promotion.model.vo;

import com.calvatro.basics.internal.model.vo.InternalPurchaseVO;
import java.io.Serializable;
import java.util.List;

public class PromotionInfoVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Serializing this object needs each InternalPurchaseVO, PreheadPromotionVO and PromotionVO in
     * the lists to be Serializable, or writing throws NotSerializableException.
     */
    private List<InternalPurchaseVO> internalPurchases;
    private Long mpId;
    private List<PreheadPromotionVO> preheadPromotions;
    private List<PromotionVO> promotions;

    public List<InternalPurchaseVO> getInternalPurchases() {
        return internalPurchases;
    }

    public void setInternalPurchases(List<InternalPurchaseVO> internalPurchases) {
        this.internalPurchases = internalPurchases;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public List<PreheadPromotionVO> getPreheadPromotions() {
        return preheadPromotions;
    }

    public void setPreheadPromotions(List<PreheadPromotionVO> preheadPromotions) {
        this.preheadPromotions = preheadPromotions;
    }

    public List<PromotionVO> getPromotions() {
        return promotions;
    }

    public void setPromotions(List<PromotionVO> promotions) {
        this.promotions = promotions;
    }

}
