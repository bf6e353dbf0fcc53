/*
 * Names cache entries: each constant pairs a key prefix with a lifetime, and getKey joins the
 * enum's class name, that prefix and any lookup values into a full cache key. Enum constants are
 * single shared instances, so the setters change the value seen by every user of that constant.
 */
package com.calvatro.basics.promotion.business.utils;

public enum CacheKeyEnum {
    /**
     * Every constant below passes an int literal, so the minutes constructor is chosen and
     * expireSeconds stays 0 unless it is set later.
     */
    DEFAULT_PRODUCT_PIC_URL_KEY("frontier_trade_default_product_pic_url_key", 60),      //默认商品图片

    USER_FOOTSTEP_ADD_KEY("frontier_trade_user_footstep_add_key", 1),                   //用户足迹

    DISTRIBUTION_MODE_INFO_KEY("frontier_trade_distribution_mode_info_key", 30),        //配送方式

    GET_AREA_BY_ID_KEY("frontier_trade_get_area_by_id_key", 30),                        //根据地区Id获取地区名称

    GET_AREA_BY_CODE_KEY("frontier_trade_get_area_by_code_key", 30),                    //根据地区Code获取地区名称

    GET_DICTIONARY_BY_TYPE_KEY("frontier_trade_get_dictionary_by_type_key", 30),        //根据编码类型获取编码

    GET_DICTIONARY_BY_CODE_KEY("frontier_trade_get_dictionary_by_code_key", 60),

    GET_TRADE_RULE_BY_MERCHANT_ID_KEY("frontier_trade_get_trade_rule_by_merchant_id_key", 30),        //根据商家Id获取商家规则

    TRADE_LIMIT_ALL_RULES_KEY("frontier_trade_limit_rule_all_key", 10),//限购规则
    TRADE_LIMIT_SINGLE_MP_KEY("frontier_trade_limit_single_mp_key", 10),

    ;


    private CacheKeyEnum(String keyPrefix, int expireMins) {
        this.keyPrefix = keyPrefix;
        this.expireMins = expireMins;
    }

    /**
     * Chosen only for a long argument; it leaves expireMins at 0.
     */
    private CacheKeyEnum(String keyPrefix, long expireSeconds) {
        this.keyPrefix = keyPrefix;
        this.expireSeconds = expireSeconds;
    }

    private String keyPrefix;
    private int expireMins;
    private long expireSeconds;

    public long getExpireSeconds() {
        return expireSeconds;
    }

    public void setExpireSeconds(long expireSeconds) {
        this.expireSeconds = expireSeconds;
    }

    public String getKeyPrefix() {
        return keyPrefix;
    }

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
     * Builds the class name, prefix and each value joined by "_", e.g. GET_AREA_BY_ID_KEY with 5
     * gives
     * "com.calvatro.basics.promotion.business.utils.CacheKeyEnum_frontier_trade_get_area_by_id_key_5".
     */
    public static String getKey(CacheKeyEnum cacheKey, Object... values) {
        StringBuilder keyB = new StringBuilder();
        keyB.append(CacheKeyEnum.class.getName()).append("_" + cacheKey.keyPrefix);
        // A null values array adds nothing, while a null element inside it is appended as the text
        // "null".
        if (null != values) {
            for (Object val : values) {
                keyB.append("_").append(val);
            }
        }
        return keyB.toString();
    }
}
