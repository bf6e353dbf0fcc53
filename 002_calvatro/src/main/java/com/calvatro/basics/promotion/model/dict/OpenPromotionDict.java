/*
 * Groups promotion type codes into a product-level list, an order-level list and their
 * concatenation. All three lists are unmodifiable, so add or remove calls on them throw
 * UnsupportedOperationException.
 */
package com.calvatro.basics.promotion.model.dict;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Promotion types offered through the open API: product-level and order-level ones.
 */
public final class OpenPromotionDict {

    private OpenPromotionDict() {
    }

    public static final Integer CENTER_LIMIT_YES = 1;
    public static final List<Integer> SUPPORT_SINGLE_PROM_TYPES = Collections.unmodifiableList(Arrays.asList(
        PromotionType.SINGLE.getType(), PromotionType.SECKILL.getType(), PromotionType.PRE_SALE.getType()));
    public static final List<Integer> SUPPORT_MUTI_PROM_TYPES = Collections.unmodifiableList(Arrays.asList(
        PromotionType.FULL_QUOTA.getType(), PromotionType.FULL_NUM.getType(), PromotionType.X_OFFER_BUY.getType(),
        PromotionType.GIFT.getType(), PromotionType.FREE_DELIVERY.getType()));
    /**
     * Left without an initializer here and assigned in the static block below, which must stay
     * after the two source lists. Static fields initialize in textual order, so the block would
     * otherwise read null and throw.
     */
    public static final List<Integer> SUPPORT_ALL_PROM_TYPES;

    static {
        // Copies the single types first and then the multi types, giving 3 + 5 = 8 entries in that
        // order; a type present in both lists would appear twice.
        List<Integer> all = new ArrayList<>(SUPPORT_SINGLE_PROM_TYPES);
        all.addAll(SUPPORT_MUTI_PROM_TYPES);
        SUPPORT_ALL_PROM_TYPES = Collections.unmodifiableList(all);
    }
}
