package com.calvatro.back.mkt.cache.base;

import com.calvatro.basics.mkt.cache.base.IndexedKeyValues;
import com.calvatro.basics.mkt.cache.base.NoResultCache;
import com.calvatro.basics.mkt.utils.AbstractCacheUtil;
import com.calvatro.cache.RedisCacheProxy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Shared Redis helpers for marketing caches, including batched multi-key reads.
 */
public abstract class MktCacheBase {

    public static final String CACHE_APP_MKT_COUPON = "MKT_COUPON_";


    /**
     * The largest number of keys sent to Redis in a single multi-get call.
     */
    private static final int batchSize = 20;

    public static RedisCacheProxy getInstance() {
        return AbstractCacheUtil.getCache();
    }

    public static Object writeCacheWithStrKey(String key, Object value) {
        // Written without an expiry argument.
        return getInstance().put(key, value);
    }

    /**
     * 生成cacheKey
     *
     * @param app
     * @param key 券码
     */
    public static String generateKeyWithApp(String app, String key) {
        // A null app falls back to the coupon prefix. A blank but non-null app is used as it
        // stands.
        if (app == null) {
            return CACHE_APP_MKT_COUPON + key;
        }
        return app + key;
    }


    public static Object readCacheWithStrKey(String key) {
        return getInstance().get(key);
    }

    public static void clearCacheWithStrKey(String key) {
        getInstance().remove(key);
    }

    /**
     * 一次读取多个key对应的缓存值
     *
     * @param keys 【输入】key值数组
     */
    public static Map<String, Object> readCacheWithStrKeys(String[] keys) {
        return getInstance().getMulti(keys);
    }

    /**
     * @param keys      【输入】key值，可为空，但不能重复
     * @param keyPrefix 【输入】Key值的前缀
     * @param value     【输入】每个key值的模板类型Class
     * @param <K>       【输入】key的模板类型（无用途）
     * @param <V>       【输入】value的模板类型，即value的类型
     */
    public static <K, V> IndexedKeyValues<K, V> getMultiForList(List<K> keys, String keyPrefix, Class<V> value) {
        return getMultiForList(keys, keyPrefix, null, value);
    }

    /**
     * @param keys      【输入】key值，可为空，但不能重复
     * @param keyPrefix 【输入】Key值的前缀
     * @param value     【输入】每个key值的模板类型Class
     * @param <K>       【输入】key的模板类型（无用途）
     * @param <V>       【输入】value的模板类型，即value的类型
     * @param keySuffix 【输入】key值的后缀
     */
    public static <K, V> IndexedKeyValues<K, V> getMultiForList(List<K> keys, String keyPrefix, String keySuffix, Class<V> value) {
        return buildMultiResult(keys, keyPrefix, keySuffix, value, true);
    }


    /**
     * @param keys      【输入】key值，可为空，但不能重复
     * @param keyPrefix 【输入】Key值的前缀
     * @param value     【输入】每个key值的模板类型Class
     * @param <K>       【输入】key的模板类型（无用途）
     * @param <V>       【输入】value的模板类型，即value的类型
     */
    public static <K, V> IndexedKeyValues<K, V> getMultiForMap(List<K> keys, String keyPrefix, Class<V> value) {
        return getMultiForMap(keys, keyPrefix, null, value);
    }

    /**
     * @param keys      【输入】key值，可为空，但不能重复
     * @param keyPrefix 【输入】Key值的前缀
     * @param value     【输入】每个key值的模板类型Class
     * @param <K>       【输入】key的模板类型（无用途）
     * @param <V>       【输入】value的模板类型，即value的类型
     * @param keySuffix 【输入】key值的后缀
     */
    public static <K, V> IndexedKeyValues<K, V> getMultiForMap(List<K> keys, String keyPrefix, String keySuffix, Class<V> value) {
        return buildMultiResult(keys, keyPrefix, keySuffix, value, false);
    }

    /**
     * @param keys           【输入】key值，可为空，但不能重复
     * @param keyPrefix      【输入】Key值的前缀
     * @param value          【输入】每个key值的模板类型Class
     * @param <K>            【输入】key的模板类型（无用途）
     * @param <V>            【输入】value的模板类型，即value的类型
     * @param keySuffix      【输入】key值的后缀
     * @param isOutputToList 【输入】输出结果保存在List或Map中
     */
    private static <K, V> IndexedKeyValues<K, V> buildMultiResult(List<K> keys, String keyPrefix, String keySuffix, Class<V> value, boolean isOutputToList) {
        IndexedKeyValues<K, V> result = new IndexedKeyValues<>();

        // If keys is null, addAll throws NullPointerException. A blank prefix or null class marks
        // every key as missing.
        if (CollectionUtils.isEmpty(keys) || StringUtils.isBlank(keyPrefix) || value == null) {
            result.getKeys().addAll(keys);
            return result;
        } else {
            int len = keys.size();
            String[] keysWithKeyPrefix = new String[len];    // 带前缀和后缀的完整key，顺序与keys一致
            // Each full key is prefix + key + suffix, for example "P_" + 7 + "_S" gives "P_7_S".
            String keySuffixWithEmptyStr = (StringUtils.isBlank(keySuffix) ? "" : keySuffix);
            for (int i = 0; i < len; i++) {
                keysWithKeyPrefix[i] = keyPrefix + keys.get(i) + keySuffixWithEmptyStr;
            }

            Map<String, Object> cacheMap = getMulti(keysWithKeyPrefix);

            for (int i = 0; i < len; i++) {
                Object object = null;
                // Matching uses equality, so a lookup for "P_1" never takes the value of "P_10".
                for (String key : cacheMap.keySet()) {
                    if (key.equals(keysWithKeyPrefix[i])) {
                        object = cacheMap.get(key);
                        break;
                    }
                }
                if (object == null) {
                    result.getKeys().add(keys.get(i));
                } else {
                    // A NoResultCache marker means "known empty". The key counts as found but adds
                    // no value.
                    if (!(object instanceof NoResultCache)) {
                        V temp = (V) object;
                        // In list mode the values keep key order but lose their keys. Missing keys
                        // are dropped from the list.
                        if (isOutputToList) {
                            result.getValues().add(temp);
                        } else {
                            result.getIndexMap().put(keys.get(i), temp);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 突破缓存单次读取数量限制
     *
     * @param keys
     */
    public static Map<String, Object> getMulti(String[] keys) {
        Map<String, Object> result = null;
        int keysLength = keys.length;
        // A null keys array throws NullPointerException here.
        if (keysLength <= batchSize) {
            result = readCacheWithStrKeys(keys);
        } else {
            result = new HashMap();
            // 分段次数
            int step = (int) Math.ceil(keysLength / (double) batchSize);
            for (int i = 0; i < step; i++) {
                int startIndex = i * batchSize;                    // 起始
                int endIndex = (i + 1) * batchSize;                // 结束

                // Results from all batches are merged, so a duplicate key keeps the value from the
                // later batch.
                result.putAll(readCacheWithStrKeys((String[]) ArrayUtils.subarray((String[]) keys, startIndex, endIndex)));
            }
        }
        return result;
    }
}
