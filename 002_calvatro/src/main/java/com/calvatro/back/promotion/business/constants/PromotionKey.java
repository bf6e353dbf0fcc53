package com.calvatro.back.promotion.business.constants;

/**
 * Cache keys (and hash fields) of promotion data.
 */
public enum PromotionKey {
    BASIC,
    PARTICULARS,
    GIFT_PACK_KEY,
    ALIPAYCOUPONDETAIL,
    PROMOTION_CONF
}
