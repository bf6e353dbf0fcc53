/*
 * Bundles a key list, a value list and a key-to-value map, all starting empty, which callers fill
 * and read through the getters.
 */
package com.calvatro.basics.mkt.cache.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @param <I> 索引[keys中元素]，用于对key-value的键值对进行索引
 * @param <V> 值value，与索引进行配对
 * 索引与值
 * @ClassName IndexedKeyValues
 */
public class IndexedKeyValues<I,V> {
    private List<I> keys = new ArrayList<>();
    private List<V> values = new ArrayList<>();
    private Map<I,V> indexMap = new HashMap<>();

    /**
     * Returns the live list, not a copy; nothing in this class keeps the two lists and the map in
     * step.
     */
    public List<I> getKeys() {
        return keys;
    }

    public List<V> getValues() {
        return values;
    }

    public Map<I, V> getIndexMap() {
        return indexMap;
    }
}
