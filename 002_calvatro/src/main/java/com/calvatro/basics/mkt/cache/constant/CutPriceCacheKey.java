/*
 * Cache keys for cut-price data, each holding a prefix and an expireMins count; getKey starts
 * straight from the prefix with no class name, so keys stay distinct only while prefixes differ.
 */
package com.calvatro.basics.mkt.cache.constant;

public enum CutPriceCacheKey {

    CUT_MP_INFO_CACHE_DB_KEY( "cut_mp_info_remote",5),

    CUT_MP_SERIES_CACHE_DB_KEY( "cut_mp_series_remote",5),

    CUT_MP_STOCK_CACHE_DB_KEY( "cut_mp_stock_remote",10),

    CUT_MP_TIMES_CACHE_DB_KEY( "cut_mp_times_remote",5),
    CUT_MP_DETAIL_CACHE_DB_KEY( "cut_mp_detail_remote",3),
    ;

    private String keyPrefix;

    private int expireMins;

    private CutPriceCacheKey( String keyPrefix, int expireMins) {
        this.keyPrefix = keyPrefix;
        this.expireMins = expireMins;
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
     * Example: CUT_MP_STOCK_CACHE_DB_KEY.getKey(7, 3) gives "cut_mp_stock_remote_7_3", while a
     * call with no arguments returns the prefix alone.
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
