/*
 * Keys for cached remote lookups, each with 10 as expireMins; getKey joins the prefix and its
 * arguments with underscores.
 */
package com.calvatro.basics.mkt.cache.constant;

public enum RemoteCacheKey {

    REMOTE_MERCHANT( "remote_merchant", 10),

    REMOTE_PAYPLATEFORM( "remote_payPlatefrom", 10),
    ;

    private String keyPrefix;

    private int expireMins;

    private RemoteCacheKey(String keyPrefix, int expireMins) {
        this.keyPrefix = keyPrefix;
        this.expireMins = expireMins;
    }

    public String getKeyPrefix() {
        return keyPrefix;
    }

    /**
     * This changes the prefix on the shared constant for all later callers.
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
     * Example: REMOTE_MERCHANT.getKey(3) gives "remote_merchant_3", getKey() gives
     * "remote_merchant", and a null element adds "_null".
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
