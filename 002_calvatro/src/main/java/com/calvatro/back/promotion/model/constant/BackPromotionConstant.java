package com.calvatro.back.promotion.model.constant;

/**
 * Codes the back office uses around promotions, merchants and product searches.
 */
public final class BackPromotionConstant {

    /**
     * Holds constants only; never instantiated.
     */
    private BackPromotionConstant() {
    }

    /** promotion.activity_platform_type of a third-party platform activity. */
    public static final Integer ACTIVITY_PLATFORM_TYPE_THIRDPARTY = 1;
    /** agent level id meaning "no agent level". */
    public static final Long AGENT_NOT = 0L;
    /** product search by merchant product (commodity) or by product. */
    public static final Integer COMMODITY_SEARCH_TYPE_COMMODITY = 1;
    public static final Integer COMMODITY_SEARCH_TYPE_PRODUCT = 2;
    /** coupon give rule: by lottery. */
    public static final Integer COUPON_GIVE_RULE_LOTTERY = 3;
    /** promotion.gift_rule: 1 whole order, 2 accumulated. */
    public static final Integer GIFT_RULE_1 = 1;
    public static final Integer GIFT_RULE_2 = 2;
    /** user on the black list. */
    public static final Integer IS_BLACK = 1;
    /** promotion_merchant.merchant_type. */
    public static final Integer MERCHANT_TYPE_MERCHANT = 1;
    public static final Integer MERCHANT_TYPE_STORE = 2;
    /**
     * Same value as MERCHANT_TYPE_STORE. Both names stand for the store merchant type, so a change
     * to one must also go to the other.
     */
    public static final Integer PROMOTION_MERCHANT_MERCHANT_TYPE_STORE = 2;
    /** promotion.order_date_type: the payment time counts. */
    public static final Integer ORDER_DATE_TYPE_PAYMENT = 1;
    /** flag of the promotion configuration that leaves every promotion open. */
    public static final Integer PROMOTION_CONFIG_FLAG = 0;
    /** limit types of a merchant product limit. */
    public static final Integer PROMOTION_LIMIT_LIMIT_TYPE_MERCHANT_PRODUCT = 2;
    public static final Integer PROMOTION_LIMIT_RULE_TYPE_MERCHANT_PRODUCT = 2;
    /**
     * Equal to PROMOTION_LIMIT_RULE_TYPE_MERCHANT_PRODUCT. Callers may use either name, so the two
     * values have to move together.
     */
    public static final Integer PROMOTION_LIMIT_RULE_TYPE_MERCHANT_PRODUCE = 2;
    /** business type of the promotion product search list. */
    public static final Integer PROMOTION_SEARCH_LIST = 1;
    /** promotion type of a coupon. */
    public static final Integer PROMOTION_TYPE_COUPON = 2000;
    /** tag list query that also counts. */
    public static final Integer QUERY_TAG_LIST_COUNT_1 = 1;
    /** product kind: a product (not a merchant product). */
    public static final Integer TYPE_OF_PRODUCT_PRODUCT = 1;
    /** theme update kinds: rename or delete. */
    public static final Integer UPDATE_THEME_NAME_0 = 0;
    /**
     * Rename is 0 and delete is 1. The two must stay distinct for the kinds to be told apart.
     */
    public static final Integer UPDATE_THEME_DELETED_1 = 1;
}
