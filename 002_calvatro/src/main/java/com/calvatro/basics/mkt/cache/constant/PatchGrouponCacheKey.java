/*
 * Cache and lock keys for group-buy data, each a prefix with an expireMins count. getKey puts this
 * enum's fully qualified class name before the prefix, then appends the arguments. This keeps its
 * keys apart from enums like the cut-price or promotion keys, which start from the bare prefix.
 */
package com.calvatro.basics.mkt.cache.constant;

public enum PatchGrouponCacheKey {

    PATCH_GROUPON_THEME_CACHE_DB_KEY( "patch_groupon_theme_db",10),
    PATCH_GROUPON_THEME_BY_IDS_CACHE_DB_KEY( "patch_groupon_theme_by_ids_db",3),
    ACTIVITY_IMAGE_CACHE_DB_KEY( "activity_image_db",10),
    MULTI_ACTIVITY_IMAGE_CACHE_DB_KEY( "multi_activity_image_db",10),
    MPID_CACHE_DB_KEY( "mpid_image_db",10),
    MULTI_MPID_CACHE_DB_KEY("multi_mpid_image_db", 10),
    MP_SERIS_CACHE_DB_KEY("mp_seris_db", 10),
    MULTI_MP_SERIS_CACHE_DB_KEY("multi_mp_seris_db", 10),
    SERIS_PRODUCT_CACHE_DB_KEY("seris_product_db", 10),
    PATCH_GROUPON_MPID_CACHE_DB_KEY("patch_groupon_mpid_db", 1),
    PATCH_GROUPON_HEAD_CACHE_DB_KEY("patch_groupon_head_db", 3),
    GROUPON_MP_CACHE_DB_KEY("groupon_mp_db", 3),
    GROUPON_LIMIT_LOCK_KEY("patch_groupon_limit_db", 2),
    GROUPON_DETAIL_LOCK_KEY("patch_groupon_detail_db", 2),

    ;

    private String keyPrefix;

    private int expireMins;

    /**
     * The expiry counts passed here range from 1 for PATCH_GROUPON_MPID_CACHE_DB_KEY to 10 for the
     * image, series and theme entries.
     */
    private PatchGrouponCacheKey( String keyPrefix, int expireMins) {
        this.keyPrefix = keyPrefix;
        this.expireMins = expireMins;
    }

    public String getKeyPrefix() {
        return keyPrefix;
    }

    /**
     * Changing the prefix on a shared constant changes the key for all later callers in the same
     * JVM.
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
        // Example: GROUPON_MP_CACHE_DB_KEY.getKey(8) gives
        // "com.calvatro.basics.mkt.cache.constant.PatchGrouponCacheKey_groupon_mp_db_8". Values
        // are joined in argument order, so callers must pass them in the same order to hit the
        // same key.
        builder.append(PatchGrouponCacheKey.class.getName()).append("_" + this.keyPrefix);
        // A null array yields only the qualified prefix, and a null element adds "_null". A List
        // argument counts as one element and contributes its toString text, while an Object[]
        // argument is spread into its elements.
        if (values != null) {
            for (Object val : values) {
                builder.append("_").append(val);
            }
        }
        return builder.toString();
    }
}
