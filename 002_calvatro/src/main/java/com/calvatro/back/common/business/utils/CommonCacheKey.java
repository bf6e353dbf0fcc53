/*
 * Defines cache keys, each pairing a key prefix with an expiry in minutes; getKey turns a prefix
 * and optional parts into the concrete key string.
 */
package com.calvatro.back.common.business.utils;

/**
 * 描述 缓存key
 */
public enum CommonCacheKey {
    /** 自定义白名单*/
    COMMON_WHITE_LIST_CACHE_KEY("PROMOTION_WHITE_LIST", 10),
    ;


    private String keyPrefix;
    private int expireMins;

    CommonCacheKey(String keyPrefix, int expireMins) {
        this.keyPrefix = keyPrefix;
        this.expireMins = expireMins;
    }

    public String getKeyPrefix() {
        return keyPrefix;
    }

    /**
     * Enum constants are single shared instances, so these setters change the prefix or expiry for
     * every caller in the JVM.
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
     * Example: COMMON_WHITE_LIST_CACHE_KEY.getKey(7, "a") gives "PROMOTION_WHITE_LIST_7_a"; no
     * arguments gives the bare prefix; a null element is appended as "null".
     */
    public String getKey(Object...vals) {
        StringBuilder builder = new StringBuilder().append(keyPrefix);
        if (vals != null) {
            for (Object val : vals) {
                builder.append("_").append(val);
            }
        }
        return builder.toString();
    }

}
