/*
 * Cache keys for marketing configuration, each given 24*60, which is 1440, as expireMins; getKey
 * joins the prefix and any arguments with underscores.
 */
package com.calvatro.basics.mkt.cache.constant;

public enum MktCacheKey {

    MKT_THEME_CONFIG_CACHE_DB_KEY( "mktThemeConfig_db",24*60),
    COUPON_THEME_CONFIGCACHE_DB_KEY( "couponThemeConfig_db",24*60),
    MKT_USE_RULECACHE_DB_KEY("mkt_use_rule_db",24*60);
    private String keyPrefix;

    private int expireMins;

    private MktCacheKey( String keyPrefix, int expireMins) {
        this.keyPrefix = keyPrefix;
        this.expireMins = expireMins;
    }

    public String getKeyPrefix () {
        return keyPrefix;
    }

    /**
     * Constants are shared singletons, so this setter changes the key for every later caller.
     */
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
     * Example: MKT_USE_RULECACHE_DB_KEY.getKey(9) gives "mkt_use_rule_db_9".
     */
    public String getKey(Object... values) {
        StringBuilder builder = new StringBuilder();
        builder.append(this.keyPrefix);
        if (values != null) {
            for (Object val : values) {
                builder.append("_").append(val);
            }
        }
        return builder.toString();
    }
}
