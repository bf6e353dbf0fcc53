/*
 * Stores and reads the latest POS promotion update time under one key, with the expiry set in
 * POSCacheKey.
 */
package com.calvatro.back.mkt.cache;

import com.calvatro.back.mkt.cache.base.AbstractMemCacheBase;
import com.calvatro.back.mkt.cache.constant.POSCacheKey;

public class POSCache extends AbstractMemCacheBase {

    public POSCache() {
    }

    /**
     * 读取POS端最新时间
     */
    public static Long readPromotionUpdateTime() {
        Object time = getInstance().get(POSCacheKey.POS_PROM_UPDATE_TIME_CACHE_KEY.getKey());

        // Read back through toString, so a stored number or numeric string both work. Returns null
        // when nothing is cached, and a non-numeric value throws NumberFormatException.
        return time == null ? null : Long.valueOf(time.toString());
    }

    /**
     * 写入最新版本时间
     */
    public static void writePromotionUpdateTime(Long time) {
        getInstance().put(POSCacheKey.POS_PROM_UPDATE_TIME_CACHE_KEY.getKey(), time, POSCacheKey.POS_PROM_UPDATE_TIME_CACHE_KEY.getExpireMins());
    }


}
