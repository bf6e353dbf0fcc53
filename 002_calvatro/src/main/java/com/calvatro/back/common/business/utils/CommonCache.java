/*
 * Reads and writes one string in the in-memory cache inherited from AbstractMemCacheBase, using
 * the key and expiry held by CommonCacheKey.COMMON_WHITE_LIST_CACHE_KEY.
 */
package com.calvatro.back.common.business.utils;

import com.calvatro.back.mkt.cache.base.AbstractMemCacheBase;

/**
 * 描述 活动缓存工具
 */
public class CommonCache extends AbstractMemCacheBase {

    /**
     * 读取自定义白名单缓存
     *
     * @return
     */
    public static String readCommonWhiteList() {
        // getKey() with no arguments yields the bare prefix, so the reader and the writer address
        // the same entry.
        Object obj = CommonCache.getInstance().get(CommonCacheKey.COMMON_WHITE_LIST_CACHE_KEY.getKey());

        // A null from the cache stays null instead of becoming the text "null"; any other object
        // is returned through toString.
        return obj == null ? null : obj.toString();
    }

    /**
     * 更新缓存
     *
     * @param val
     */
    public static void writeCommonWhiteList(String val) {
        CommonCache.getInstance().put(CommonCacheKey.COMMON_WHITE_LIST_CACHE_KEY.getKey(), val,
                CommonCacheKey.COMMON_WHITE_LIST_CACHE_KEY.getExpireMins());
    }

}
