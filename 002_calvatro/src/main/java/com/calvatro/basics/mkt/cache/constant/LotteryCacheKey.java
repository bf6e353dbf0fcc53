/*
 * Cache and lock keys for lottery features, each a prefix with an expireMins count; getKey joins
 * the prefix and its arguments with underscores.
 */
package com.calvatro.basics.mkt.cache.constant;

public enum LotteryCacheKey {

    LOTTERY_DRAW_RECORD_CACHE_DB_KEY( "lottery_draw_record_db",3),
    LOTTERY_THEME_CACHE_DB_KEY( "lottery_theme_db",3),
    LOTTERY_DRAW_LIMIT_KEY( "lottery_draw_limit",1),
    LOCK_LOTTERY_BEHAVIOR_KEY( "lockLotteryBehaviorMktLogRecords",1),
    ;

    private String keyPrefix;

    private int expireMins;

    private LotteryCacheKey( String keyPrefix, int expireMins) {
        this.keyPrefix = keyPrefix;
        this.expireMins = expireMins;
    }

    public String getKeyPrefix () {
        return keyPrefix;
    }

    public void setKeyPrefix (String keyPrefix) {
        this.keyPrefix = keyPrefix;
    }

    public int getExpireMins() {
        return expireMins;
    }

    public void setExpireMins(int expireMins) {
        this.expireMins = expireMins;
    }


    /**
     * Example: LOTTERY_DRAW_LIMIT_KEY.getKey(12, 34) gives "lottery_draw_limit_12_34"; argument
     * order is part of the key, so getKey(34, 12) names a different entry.
     */
    public String getKey(Object... values) {
        StringBuilder builder = new StringBuilder();
        builder.append(this.keyPrefix);
        // An explicit null array returns the bare prefix, and a null element becomes "null".
        if (values != null) {
            for (Object val : values) {
                builder.append("_").append(val);
            }
        }
        return builder.toString();
    }
}
