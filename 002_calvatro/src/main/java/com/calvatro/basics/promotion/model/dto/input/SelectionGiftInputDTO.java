/*
 * Names a product, a promotion and a promotion rule by id, added to whatever BaseInputDTO
 * supplies.
 */
package com.calvatro.basics.promotion.model.dto.input;

import com.calvatro.basics.common.model.input.BaseInputDTO;
import java.io.Serializable;

/**
 * If BaseInputDTO is not itself Serializable, its fields are not written by Java serialization,
 * and it needs an accessible no-arg constructor for this class to be deserialized.
 */
public class SelectionGiftInputDTO extends BaseInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long mpId;
    private Long promotionId;
    private Long promotionRuleId;

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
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
