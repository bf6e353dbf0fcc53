/*
 * Fetches cache proxies from the Spring context by bean name, "memcacheCache" or "redisCache", and
 * casts each to RedisCacheProxy.
 */
package com.calvatro.basics.mkt.utils;

import com.calvatro.back.mkt.factory.SpringBeanFactory;
import com.calvatro.cache.RedisCacheProxy;

public abstract class AbstractCacheUtil {
    public static RedisCacheProxy getCache() {
        return (RedisCacheProxy) SpringBeanFactory.getBean("memcacheCache");
    }

    public static RedisCacheProxy getRedisCache() {
        return (RedisCacheProxy) SpringBeanFactory.getBean("redisCache");
    }
}
