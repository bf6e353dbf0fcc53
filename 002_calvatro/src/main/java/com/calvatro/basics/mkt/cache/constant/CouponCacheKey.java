/*
 * Cache keys for coupon features, each holding a key prefix and an expireMins count. getKey starts
 * every key with this enum's fully qualified class name, then the prefix, then each argument after
 * an underscore. Because of the class name, a prefix reused in another enum still gives a
 * different key.
 */
package com.calvatro.basics.mkt.cache.constant;

public enum CouponCacheKey {

    COUPON_GENERATE_PROGRESS_CACHE_KEY(  "COUPON_GENERATE_PROGRESS_",2),
    COUPON_IMPORT_LENGTH_CACHE_KEY(  "COUPON_IMPORT_PROGRESS_",60),
    COUPON_IMPORT_TOTAL_CACHE_KEY(  "COUPON_IMPORT_TOTAL_",60),
    COUPON_IMPORT_FIRST_EXCLUD_CACHE_KEY(  "COUPON_IMPORT_FIRST_EXCLUD_",60),
    COUPON_IMPORT_SUCCESS_CACHE_KEY( "COUPON_IMPORT_SUCCESS_",60),
    MYCOUPON_CACHE_DB_KEY("mycoupon_db",10),
    MKT_OTHER_THEME_DETAIL_LIST("mkt_other_theme_detail_list",10),
    SEND_REGISTERED_COUPONS_CACHE_DB_KEY("send_registered_coupons_db",2),
    LOCK_RECEIVE_COUPONS_KEY("lockReceiveCoupons",1),
    COUPON_THEME_INFO_KEY("coupon_theme_info",10),
    ;

    private String keyPrefix;

    private int expireMins;

    /**
     * Only the constants above call this constructor; the second argument is stored as expireMins,
     * e.g. 60 for the import entries and 1 for LOCK_RECEIVE_COUPONS_KEY.
     */
    private CouponCacheKey( String keyPrefix, int expireMins) {
        this.keyPrefix = keyPrefix;
        this.expireMins = expireMins;
    }

    public String getKeyPrefix() {
        return keyPrefix;
    }

    /**
     * Each enum constant is one shared instance, so a new prefix set here changes every key built
     * later from this constant in the same JVM.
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


    public String getKey(Object... values) {
        StringBuilder builder = new StringBuilder();
        // Example: COUPON_GENERATE_PROGRESS_CACHE_KEY.getKey(5) gives
        // "com.calvatro.basics.mkt.cache.constant.CouponCacheKey_COUPON_GENERATE_PROGRESS__5",
        // with a double underscore because the prefix already ends in one.
        builder.append(CouponCacheKey.class.getName()).append("_" + this.keyPrefix);
        // getKey((Object[]) null) returns only the qualified prefix, and a null element inside the
        // array is appended as the text "null".
        if (values != null) {
            for (Object val : values) {
                builder.append("_").append(val);
            }
        }
        return builder.toString();
    }
}
