/*
 * Wraps a list of PromotionPaymentOutputDTO entries for serialized output. The list reference is
 * stored and returned unchanged, so edits to it after setting show through the getter.
 */
package com.calvatro.basics.promotion.model.dto.output;

import java.io.Serializable;
import java.util.List;

public class PromotionPaymentListOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<PromotionPaymentOutputDTO> promotionPaymentList;

    public List<PromotionPaymentOutputDTO> getPromotionPaymentList() {
        return promotionPaymentList;
    }

    public void setPromotionPaymentList(List<PromotionPaymentOutputDTO> promotionPaymentList) {
        this.promotionPaymentList = promotionPaymentList;
    }

}
