/*
 * Maps each limit scope code to a constant (1 promotion, 2 product, 3 referral code), and the
 * static checks tell which scope a stored code means.
 */
package com.calvatro.basics.promotion.model.dict;

/**
 * What a promotion limit counts against (promotion_limit.limit_type / limit scope).
 */
public enum PromotionLimitEnum {
    LIMIT_SCOPE_PROMOTION(1),
    LIMIT_SCOPE_PRODUCT(2),
    LIMIT_SCOPE_REFERRALCODE(3);

    private final Integer limitScope;

    PromotionLimitEnum(Integer limitScope) {
        this.limitScope = limitScope;
    }

    public Integer getLimitScope() {
        return limitScope;
    }

    /**
     * Calls equals on the constant, not on the argument, so a null code gives false instead of a
     * NullPointerException. Integer.equals compares values, so 2 from any source matches
     * LIMIT_SCOPE_PRODUCT.
     */
    public static boolean isPromotionLimitScopePromotion(Integer limitScope) {
        return LIMIT_SCOPE_PROMOTION.limitScope.equals(limitScope);
    }

    public static boolean isPromotionLimitScopeProduct(Integer limitScope) {
        return LIMIT_SCOPE_PRODUCT.limitScope.equals(limitScope);
    }

    public static boolean isPromotionLimitScopeReferralCode(Integer limitScope) {
        return LIMIT_SCOPE_REFERRALCODE.limitScope.equals(limitScope);
    }
}
