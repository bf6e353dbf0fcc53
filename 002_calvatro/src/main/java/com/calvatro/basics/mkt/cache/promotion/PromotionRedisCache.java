/*
 * Empty subclass of RedisCacheBase that adds no fields or methods of its own.
 */
package com.calvatro.basics.mkt.cache.promotion;

import com.calvatro.basics.mkt.cache.base.RedisCacheBase;

public class PromotionRedisCache extends RedisCacheBase{
}
