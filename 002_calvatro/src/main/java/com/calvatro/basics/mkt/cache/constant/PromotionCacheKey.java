/*
 * Cache and lock keys for promotions, each an unqualified prefix with an expireMins count from 1
 * to 30. getKey joins the prefix and its arguments with underscores. A key therefore depends on
 * the argument order and on each argument's toString text. No class name is added, so two keys
 * stay distinct only while their prefixes and arguments differ. The sibling prefixes that differ
 * by one character, such as promotionSku_db and promotionSku1_db, must keep that difference.
 */
package com.calvatro.basics.mkt.cache.constant;

public enum PromotionCacheKey {

    PROMOTION_SCOPE_RECORD_CACHE_DB_KEY( "promotionScopeRecord_db",5),

    PROMOTION_SCOPE_RECORD_LONG_TIME_CACHE_DB_KEY( "promotionScopeRecordProduct_db",10),

    PROMOTION_MP_CACHE_DB_KEY( "promotionmp_db",5),
    PROMOTION_MP_CACHE_DB_KEY_MEDICAL( "promotionmp_medical_db",5),

    PROMOTION_RULE_CACHE_DB_KEY( "promotionRule_db",10),

    PROMOTION_USER_ORDERS_COUNT_KEY( "promotionUserOrdersCount",10),

    PROMOTION_DETAIL_CACHE_DB_KEY( "promotionDetail_db",5),

    PROMOTION_GIFT_CACHE_DB_KEY("promotionGiftItem_db",5),

    PROMOTION_SKU_CACHE_DB_KEY("promotionSku_db",2),

    PROMOTION_SKU1_CACHE_DB_KEY("promotionSku1_db",2),

    PROMOTION_SINGLE_RULE_CACHE_DB_KEY("promotionSingleRule_db",10),

    PROMOTION_LIMIT_PROMID_CACHE_DB_KEY("promotionLimitPromId_db",10),

    PROMOTION_LIMIT_RULE_CACHE_DB_KEY("promotionLimitRule_db",5),

    SYN_PROMOTION_SCOPE_RECORD_TOTALCOUNT("SynPromotionScopeRecordTotalCount_db",5),

    SYN_PROMOTION_SCOPE_RECORD_SUCCESSCOUNT("SynPromotionScopeRecordSuccessCount_db",5),

    PROMOTION_SUBMIT_VERIFY_ACTIVITY_CACHE_DB_KEY("promotionSubmitVerifyActivity_db",10),

    PROMOTION_DEAL_SCOPE_RECORD_COUNT_CACHE_DB_KEY("dealPromotionScopeRecordCount_db",5),

    PROMOTION_SCOPE_RECORD_COUNT_CACHE_DB_KEY("promotionScopeRecordCount_db",5),

    PROMOTION_STORE_GIFT_CACHE_DB_KEY("promotionStoreGiftItem_db",10),

    PROMOTION_MP_LIMIT_RULE_CACHE_DB_KEY("promotionMpLimitRule_db",5),

    /**
     * At 30, PROMOTION_MP_CATEGORY_DB_KEY has the largest count in this enum.
     */
    PROMOTION_MP_CATEGORY_DB_KEY("promotionCategory_db",30),

    /**
     * Both LOCK_ entries use the smallest count here, 1, as do PROMOTION_PRODUCT_COUNT and
     * PROMOTION_TRIAL_PRODUCT_LIST.
     */
    LOCK_PROMOTION_PAYMENT_RECORD_KEY("lockPromotionPaymentRecord",1),

    LOCK_PROMOTION_INDIVIDUAL_LIMIT_KEY("lockPromotionIndividualLimit",1),

    QUERY_USER_INFO_BY_USERIDS_KEY("query_user_info_by_userids",10),

    PROMOTION_ICON_CACHE_KEY("promotion_icon",60),

    QUERY_PROMOTION_SINGLE_MP_KEY("query_promotion_single_mp",5),

    QUERY_PROMOTION_SINGLE_MP_ORDER_BY_SALE_KEY("query_promotion_single_mp_order_by_sale",5),

    MERCHANT_PROMOTION_CACHE_DB_KEY("merchantPromotion_db",2),

    MERCHANT_PROMOTION_COUNT_CACHE_DB_KEY("merchantPromotionCount_db",2),

    PROMOTION_STORE_SKU_CACHE_DB_KEY("promotionStoreSku_db",10),

    PROMOTION_MP_SINGLE_RULE_CACHE_DB_KEY("promotionMpSingleRule_db",10),

    PROMOTION_PRODUCT_COUNT("promotionProductCount_db",1),

    PROMOTION_TRIAL_PRODUCT_LIST("promotionTrialProductList_db",1),





    ;

    private String keyPrefix;

    private int expireMins;

    private PromotionCacheKey( String keyPrefix, int expireMins) {
        this.keyPrefix = keyPrefix;
        this.expireMins = expireMins;
    }

    public String getKeyPrefix() {
        return keyPrefix;
    }

    /**
     * A prefix set here applies to every later key built from this shared constant.
     */
    public void setKeyPrefix(String keyPrefix) {
        this.keyPrefix = keyPrefix;
    }

    public int getExpireMins() {
        return expireMins;
    }

    public void setExpireMins(int expireMins) {
        this.expireMins = expireMins;
    }


    /**
     * Example: PROMOTION_SKU_CACHE_DB_KEY.getKey(101, "A") gives "promotionSku_db_101_A", and
     * getKey() gives "promotionSku_db".
     */
    public String getKey(Object... values) {
        StringBuilder builder = new StringBuilder();
        builder.append(this.keyPrefix);
        // A null array returns the prefix alone. Null elements are appended as "null", so
        // getKey(null, 5) on PROMOTION_SKU_CACHE_DB_KEY gives "promotionSku_db_null_5".
        if (values != null) {
            for (Object val : values) {
                builder.append("_").append(val);
            }
        }
        return builder.toString();
    }
}
