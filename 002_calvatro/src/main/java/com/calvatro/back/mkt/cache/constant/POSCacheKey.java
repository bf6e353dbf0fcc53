/*
 * Names the single cache entry that holds the time of the POS-side promotion query update, with a
 * 10-minute expiry, and builds its key from the prefix plus any given values.
 */
package com.calvatro.back.mkt.cache.constant;

public enum POSCacheKey {

    POS_PROM_UPDATE_TIME_CACHE_KEY("POS_PROM_UPDATE_TIME", 10); //保存POS端活动查询更新时间key

    private String keyPrefix;
    private int expireMins;

    POSCacheKey(String keyPrefix, int expireMins) {
        this.keyPrefix = keyPrefix;
        this.expireMins = expireMins;
    }

    public String getKeyPrefix() {
        return keyPrefix;
    }

    /**
     * Changing the prefix or expiry affects every user of this constant, because enum constants
     * are shared.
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
     * 组装key
     *
     * @param values
     * @return
     */
    public String getKey(Object... values) {
        // Unlike a class-qualified key, this key starts with the bare prefix; for example,
        // `getKey(3)` gives "POS_PROM_UPDATE_TIME_3", and calling it with no values gives just
        // "POS_PROM_UPDATE_TIME".
        StringBuilder builder = new StringBuilder().append(keyPrefix);
        if (values != null) {
            for (Object val : values) {
                // A null element is written as the text "null".
                builder.append("_").append(val);
            }
        }
        return builder.toString();
    }

}
