/*
 * Wraps the shared Redis cache proxy in static helpers for single-key read, write and delete, plus
 * batched multi-key reads. `getMultiForList` and `getMultiForMap` build full keys as prefix + key
 * + suffix and fetch them through `getMulti`, which splits large key arrays into batches of
 * `MAX_LIMIT_COUNT`. The results are sorted into a `MultiCacheResult`: a cache miss goes to the
 * not-in-cache list, a real value goes to the in-cache list or map, and a `NoResultCache` marker
 * goes to neither.
 */
package com.calvatro.back.mkt.cache.base;

import com.calvatro.basics.mkt.cache.base.MultiCacheResult;
import com.calvatro.basics.mkt.cache.base.NoResultCache;
import com.calvatro.basics.mkt.utils.AbstractCacheUtil;
import com.calvatro.cache.RedisCacheProxy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public abstract class AbstractMemCacheBase {
    /**
     * Default key prefix that `generateKeyWithApp` uses when no app prefix is given.
     */
    public static final String CACHE_APP_MKT_COUPON = "MKT_COUPON_";
    
    //批量get的键太多，性能会下降，按此数量分批读取
    private static final int MAX_LIMIT_COUNT = 20;

    /**
     * Every helper below calls this for each operation, so all cache access goes through the proxy
     * returned by `AbstractCacheUtil.getCache()`.
     */
    public static RedisCacheProxy getInstance() {
        RedisCacheProxy proxy = AbstractCacheUtil.getCache();
        return proxy;
    }

    /**
     * <p>写入缓存</p>
     *
     * @param key
     * @param value
     * @return Object
     */
    public static Object writeCacheWithStrKey(String key, Object value) {
        // Returns whatever the proxy's `put` returns; no expiry is passed here.
        return getInstance().put(key, value);
    }

    public static String generateKeyWithApp(String app, String key) {
        // Only null falls back to the default prefix, so `generateKeyWithApp(null, "7")` gives
        // "MKT_COUPON_7".
        if(app==null) {
            return CACHE_APP_MKT_COUPON + key;
        }
        return app + key;
    }

    /**
     * <p>从缓存中获取对象</p>
     *
     * @param key
     * @return Object
     */
    public static Object readCacheWithStrKey(String key) {
        return getInstance().get(key);
    }

    /**
     * <p>清除缓存</p>
     *
     * @param key
     */
    public static void clearCacheWithStrKey(String key) {
        getInstance().remove(key);
    }

    /**
     * <p>
     * 从缓存中批量获取对象
     * </p>
     *
     * @param keys 缓存key
     * @return Object
     */
    public static Map<String, Object> readCacheWithStrKeys(String[] keys) {
        // One unbatched multi-get; `getMulti` calls this once per batch.
        return getInstance().getMulti(keys);
    }

    /**
     * 按key列表和keyPrefix批量查询缓存，结果以list返回
     * 查询缓存的时候，返回的类型可能是两种，一种是有具体的值，一种是NoResultCache，后一种会被跳过
     *
     * @param keys
     * @param keyPrefix
     * @return
     */
    public static <K, V> MultiCacheResult<K, V> getMultiForList(List<K> keys, String keyPrefix, Class<V> value) {
        // A null suffix is turned into "" further down, so the key is just prefix + key.
        return getMultiForList(keys, keyPrefix, null, value);
    }


    /**
     * 按key列表、keyPrefix和keySuffix批量查询缓存，结果以list返回
     * 查询缓存的时候，返回的类型可能是两种，一种是有具体的值，一种是NoResultCache，后一种会被跳过
     *
     * @param keys
     * @param keyPrefix
     * @param keySuffix
     * @return
     */
    public static <K, V> MultiCacheResult<K, V> getMultiForList(List<K> keys, String keyPrefix, String keySuffix, Class<V> value) {
        return getMultiForListOrMap(keys, keyPrefix, keySuffix, value, true);
    }

    /**
     * 按key列表和keyPrefix批量查询缓存，结果以map返回
     * 查询缓存的时候，返回的类型可能是两种，一种是有具体的值，一种是NoResultCache，后一种会被跳过
     *
     * @param keys
     * @param keyPrefix
     * @return
     */
    public static <K, V> MultiCacheResult<K, V> getMultiForMap(List<K> keys, String keyPrefix, Class<V> value) {
        return getMultiForMap(keys, keyPrefix, null, value);
    }

    /**
     * 按key列表、keyPrefix和keySuffix批量查询缓存，结果以map返回
     * 查询缓存的时候，返回的类型可能是两种，一种是有具体的值，一种是NoResultCache，后一种会被跳过
     *
     * @param keys
     * @param keyPrefix
     * @param keySuffix
     * @return
     */
    public static <K, V> MultiCacheResult<K, V> getMultiForMap(List<K> keys, String keyPrefix, String keySuffix, Class<V> value) {
        return getMultiForListOrMap(keys, keyPrefix, keySuffix, value, false);
    }

    /**
     * 按key列表批量查询缓存，缓存中没有的key放入notInCacheList
     * 查询缓存的时候，返回的类型可能是两种，一种是有具体的值，一种是NoResultCache，后一种会被跳过
     *
     * @param keys
     * @param keyPrefix
     * @param keySuffix
     * @param value
     * @param isOutputToList
     * @param <K>
     * @param <V>
     * @return
     */
    private static <K, V> MultiCacheResult<K, V> getMultiForListOrMap(List<K> keys, String keyPrefix, String keySuffix, Class<V> value, boolean isOutputToList) {
        MultiCacheResult<K, V> listCacheResult = new MultiCacheResult<K, V>();
        // With no keys, a blank prefix or no value class, the cache is not queried and every given
        // key is reported as not in cache; a null key list yields an empty result.
        if (CollectionUtils.isEmpty(keys) || StringUtils.isBlank(keyPrefix) || value == null) {
            if (keys != null) {
                listCacheResult.getNotInCacheList().addAll(keys);
            }
            return listCacheResult;
        }
        int len = keys.size();
        String[] keyArray = new String[len];
        String suffix;
        // A blank suffix is replaced by "" so that string concatenation never puts "null" into the
        // key.
        if (StringUtils.isBlank(keySuffix)) {
            suffix = "";
        } else {
            suffix = keySuffix;
        }
        for (int i = 0; i < len; i++) {
            // Index i of `keyArray` matches index i of `keys`, which lets results be mapped back
            // to the original keys; e.g. prefix "P_", key 5, suffix "_s" gives "P_5_s".
            keyArray[i] = keyPrefix + keys.get(i) + suffix;
        }
        //查询缓存
        Map<String, Object> multi = getMulti(keyArray);
        //根据查询结果，过滤出缓存里没有的值
        for (int i = 0; i < len; i++) {
            // If the same key appears twice in the list, it is looked up twice and reported twice.
            Object object = multi.get(keyArray[i]);
            //缓存里没有的值
            if (object == null) {
                // A miss is returned so the caller can load the key from its source. A
                // `NoResultCache` marker records a known absence, so that key is neither loaded
                // again nor returned.
                listCacheResult.getNotInCacheList().add(keys.get(i));
            } else if (!(object instanceof NoResultCache)) {
                V temp = (V) object;
                // List output drops the link to the key. Map output is keyed by the original K, so
                // duplicate keys collapse to one entry.
                if (isOutputToList) {
                    listCacheResult.getInCacheList().add(temp);
                } else {
                    listCacheResult.getInCacheMap().put(keys.get(i), temp);
                }
            }
        }
        return listCacheResult;
    }


    /**
     * 从缓存中批量获取对象
     *
     * @param keys
     * @return
     */
    public static Map<String, Object> getMulti(String[] keys) {
        Map<String, Object> map = null;
        int keysLength = keys.length;
        // Up to 20 keys are read in a single call, and the proxy's map is returned as is.
        if (keysLength <= MAX_LIMIT_COUNT) {
            map = readCacheWithStrKeys(keys);
        } else {
            map = new HashMap<String, Object>();
            // Number of batches, rounded up; for example, 45 keys gives ceil(2.25) = 3 batches:
            // [0,20), [20,40) and [40,45).
            int step = (int) Math.ceil(keysLength / (double) MAX_LIMIT_COUNT);
            for (int i = 0; i < step; i++) {
                int startIndex = i * MAX_LIMIT_COUNT;
                int endIndex = ((i + 1) * MAX_LIMIT_COUNT);
                // `ArrayUtils.subarray` clamps the end index to the array length, so the last
                // batch can be shorter; the results of every batch are merged into one map.
                map.putAll(readCacheWithStrKeys((String[]) ArrayUtils.subarray(keys, startIndex, endIndex)));
            }
        }
        return map;
    }
}
