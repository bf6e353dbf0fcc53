/*
 * Holds the outcome of a lookup across cache levels: ids not found, found values, and found values
 * keyed by id. The getters return the live collections, which callers fill in place.
 */
package com.calvatro.basics.mkt.cache.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从多级缓存中查询出来的数据
 */
public class MultiCacheResult<I, V> {
	/**
	 * 不在缓存中的ID列表
	 */
	private List<I> notInCacheList = new ArrayList<>();

	/**
	 * 在缓存中的值列表
	 */
	private List<V> inCacheList = new ArrayList<>();
	/**
	 * 在缓存中的ID与值的映射
	 */
	private Map<I, V> inCacheMap = new HashMap<>();


	public List<I> getNotInCacheList() {
		return notInCacheList;
	}

	public List<V> getInCacheList() {
		return inCacheList;
	}

	public Map<I, V> getInCacheMap() {
		return inCacheMap;
	}
}
