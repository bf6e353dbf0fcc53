/*
 * Hands out the RedisCacheProxy fetched from AbstractCacheUtil on each call, without keeping any
 * reference of its own.
 */
package com.calvatro.basics.mkt.cache.base;

import com.calvatro.basics.mkt.utils.AbstractCacheUtil;
import com.calvatro.cache.RedisCacheProxy;

/** 
 * @ClassName RedisCacheHolder
 */
public class RedisCacheHolder {

    public static RedisCacheProxy getInstance(){
        RedisCacheProxy redisCacheProxy = AbstractCacheUtil.getRedisCache();
        return redisCacheProxy;
    }
}
