package com.calvatro.basics.promotion.model.dict;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Codes of the promotion tables and of the product/price services that promotion code passes on.
 */
public final class PromotionDict {

    private PromotionDict() {
    }

    /** activity_platform_type: 0 own platform, 1 third party. */
    public static final Integer ACTIVITY_PLATFORM_0 = 0;
    public static final Integer ACTIVITY_PLATFORM_1 = 1;
    /** activity_type of a promotion that merchants sign up for. */
    public static final Integer ACTIVITY_TYPE_SIGN_UP = 2;
    /** coupon theme type valid on every platform. */
    public static final Integer ALL_PLATFORM = 0;

    /** limit rows kept per merchant or per store. */
    public static final Integer CHANNEL_LIMIT_TYPE_MERCHANT = 1;
    public static final Integer CHANNEL_LIMIT_TYPE_STORE = 2;

    /** dataType of product queries: merchant products or store products. */
    public static final Integer DATA_TYPE_MERCHANT_MP = 2;
    public static final Integer DATA_TYPE_STORE_MP = 3;
    public static final Integer DEFAULT_ISONLINE_TURE = 1;

    /** merchant / store id of rows that hold for every merchant / store. */
    public static final Long DEFAULT_MERCHANT_ID = -1L;
    /**
     * -1 marks rows that hold for every merchant or store. These are boxed Long values, so compare
     * them with equals.
     */
    public static final Long DEFAULT_STORE_ID = -1L;

    /** selection_range: 1 all products, 2 chosen products take part, 3 chosen products are left out. */
    public static final Integer SELECTION_RANGE_1 = 1;
    /**
     * The same values as SELECTION_RANGE_1 and selection_range_3 (1 and 3). Changing one set
     * without the other splits them apart.
     */
    public static final Integer FULL_PARTICIPATION = 1;
    public static final Integer PART_PARTICIPATION = 2;
    public static final Integer PART_NO_PARTICIPATION = 3;
    public static final Integer selection_range_3 = 3;
    /** selection_product: products were chosen. */
    public static final Integer PART_YES_PRODUCT = 1;

    public static final Integer GIVING_TYPE_0 = 0;
    /** seckill kind of a store seckill. */
    public static final Integer KILL_TYPE_STORE = 2;
    public static final Integer PICTURE_YES = 1;

    /** presell_price_mode. */
    public static final Integer PRESELL_FIXED_PRICE = 1;
    public static final Integer PRESELL_LADDER_PRICE = 2;
    /** front promotion type of a full-payment presell. */
    public static final Integer FRONT_FULL_PAYMENT_PRESELL = 1023;
    /** medical type of a prescription product. */
    public static final Integer PRODUCT_PRESCRIPTION = 1;

    /** what a gift cache is keyed by. */
    public static final Integer PROMOTION_GIFT_CACHE_TYPE_MP = 1;
    public static final Integer PROMOTION_GIFT_CACHE_TYPE_STORE = 2;
    public static final Integer PROMOTION_GIFT_CACHE_TYPE_MERCHANT = 3;

    /** promotion_merchant.merchant_type. */
    public static final Integer PROMOTION_MERCHANT_MERCHANT_TYPE_MERCHANT = 1;
    public static final Integer PROMOTION_MERCHANT_MERCHANT_TYPE_STORE = 2;

    /** promotion_rule.condition_value_unit and condition_type. */
    public static final Integer PROMOTION_RULE_CONDITION_TYPE_UNIT_DAY = 1;
    public static final Integer PROMOTION_RULE_CONDITION_TYPE_UNIT_HOUR = 2;
    /**
     * Condition type 4 is its own code space; PromotionType.X_OFFER_BUY is 6.
     */
    public static final Integer PROMOTION_RULE_CONDITION_TYPE_X_OFFER = 4;
    public static final Integer PROMOTION_RULE_LEVEL_FIRST = 1;

    /** kinds of promotion-sku cache look-ups. */
    public static final Integer PROMOTION_SKU_CACHE_TYPE_1 = 1;
    public static final Integer PROMOTION_SKU_CACHE_TYPE_2 = 2;
    public static final Integer PROMOTION_SKU_CACHE_TYPE_3 = 3;
    public static final Integer PROMOTION_SKU_CACHE_TYPE_4 = 4;
    public static final Integer PROMOTION_SKU_CACHE_TYPE_5 = 5;
    public static final Integer PROMOTION_SKU_CACHE_TYPE_9 = 9;
    public static final Integer PROMOTION_SKU_CACHE_TYPE_10 = 10;

    public static final Integer QUERY_CATEGORY_1 = 1;
    public static final Integer QUERY_SORT_TYPE_PRICE_0 = 0;
    public static final Integer QUERY_SORT_TYPE_INDEX_1 = 1;
    public static final Integer WEB_PROMOTION_QUERY_TYPE_0 = 0;
    public static final Integer WEB_PROMOTION_QUERY_TYPE_1 = 1;
    public static final Integer WEB_PROMOTION_QUERY_TYPE_7 = 7;

    /** promotion types that give free shipping. */
    public static final List<Integer> FREE_SHIPPING_PROMOTION_TYPES =
        Collections.unmodifiableList(Arrays.asList(PromotionType.FREE_DELIVERY.getType()));

    /** text of a promotion method (content type) for the front end. */
    public static final Map<Integer, String> FRONT_DESC_MAP;

    static {
        // Keys are content types 1 to 8, not PromotionType codes. Key 7 here is 每满减, while
        // PromotionType 7 is GIFT.
        Map<Integer, String> m = new HashMap<>();
        m.put(1, "直降");
        m.put(2, "满减");
        m.put(3, "满折");
        m.put(4, "满赠");
        m.put(5, "包邮");
        m.put(6, "加价购");
        m.put(7, "每满减");
        m.put(8, "每满赠");
        FRONT_DESC_MAP = Collections.unmodifiableMap(m);
    }
}
