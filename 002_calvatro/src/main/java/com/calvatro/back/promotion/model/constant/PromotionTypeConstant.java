/*
 * Exposes the type codes of three PromotionType dict values as Integer constants, read from the
 * dict once when the class loads.
 */
package com.calvatro.back.promotion.model.constant;

import com.calvatro.basics.promotion.model.dict.PromotionType;

/**
 * Promotion types that the product search treats apart.
 */
public final class PromotionTypeConstant {

    /**
     * Private so the holder of constants is never instantiated.
     */
    private PromotionTypeConstant() {
    }

    public static final Integer PROMOTION_TYPE_PATCH_GROUPON = PromotionType.PATCH_GROUPON.getType();
    public static final Integer PROMOTION_TYPE_PATCH_SKILL = PromotionType.SECKILL.getType();
    public static final Integer PROMOTION_TYPE_LOTTERY = PromotionType.LOTTERY.getType();
}
