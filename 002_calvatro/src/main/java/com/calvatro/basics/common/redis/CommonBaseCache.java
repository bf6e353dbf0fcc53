package com.calvatro.basics.common.redis;

/**
 * Redis缓存通用基类
 */
public class CommonBaseCache {
}
