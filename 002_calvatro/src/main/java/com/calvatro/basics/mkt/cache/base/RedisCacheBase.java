/*
 * Returns the Redis cache proxy from AbstractCacheUtil on each call, holding no reference of its
 * own.
 */
package com.calvatro.basics.mkt.cache.base;

import com.calvatro.basics.mkt.utils.AbstractCacheUtil;
import com.calvatro.cache.RedisCacheProxy;

public class RedisCacheBase {
	public static RedisCacheProxy getInstance() {
		RedisCacheProxy proxy = AbstractCacheUtil.getRedisCache();
		return proxy;
	}

}
