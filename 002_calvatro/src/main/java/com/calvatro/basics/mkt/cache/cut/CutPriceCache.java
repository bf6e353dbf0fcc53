/*
 * Caches cut-price merchant-product data per company: product info, series attributes, stock and
 * detail lists, each under its own CutPriceCacheKey constant with that constant's expiry. Single
 * entries are written by mpId through getKey(companyId, mpId). Batch reads build a prefix from
 * getKey(companyId) plus an underscore and pass the id list to getMultiForList, which returns a
 * MultiCacheResult keyed by Long with raw List values. The info, series and stock methods go
 * through the shared readCache and setCache helpers, while the detail methods and the string-keyed
 * pair call the cache directly.
 */
package com.calvatro.basics.mkt.cache.cut;

import com.alibaba.fastjson.JSON;
import com.calvatro.back.mkt.cache.base.AbstractMemCacheBase;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductAttributeOutDTO;
import com.calvatro.basics.common.model.facade.product.dto.ProductBaseDTO;
import com.calvatro.basics.common.model.facade.stock.dto.MerchantProductStockDTO;
import com.calvatro.basics.cut.model.vo.CutPriceSingleOutputVO;
import com.calvatro.basics.mkt.cache.base.MultiCacheResult;
import com.calvatro.basics.mkt.cache.constant.CutPriceCacheKey;
import com.calvatro.common.utils.log.LogUtils;

import java.util.List;

import org.slf4j.Logger;

public class CutPriceCache extends AbstractMemCacheBase {



    private static Logger logger = LogUtils.getLogger(CutPriceCache.class);

    /**
     * 读取砍价mp缓存
     * @param mpIds
     * @param companyId
     * @return
     */
    public static MultiCacheResult<Long, List> readCutMpInfoCache(List<Long> mpIds, Long companyId) {
        return readCache(mpIds, companyId, CutPriceCacheKey.CUT_MP_INFO_CACHE_DB_KEY);
    }

    /**
     * 读取砍价mp系列缓存
     * @param mpIds
     * @param companyId
     * @return
     */
    public static MultiCacheResult<Long, List> readCutMpSeriesCache(List<Long> mpIds, Long companyId) {
        return readCache(mpIds, companyId, CutPriceCacheKey.CUT_MP_SERIES_CACHE_DB_KEY);
    }


    /**
     * 读取砍价mp库存缓存
     * @param mpIds
     * @param companyId
     * @return
     */
    public static MultiCacheResult<Long, List> readCutMpStockCache(List<Long> mpIds, Long companyId) {
        return readCache(mpIds, companyId, CutPriceCacheKey.CUT_MP_STOCK_CACHE_DB_KEY);
    }


    /**
     * 设置砍价mp缓存
     * @param mpId
     * @param val
     */
    public static void setCutMpInfoCache(Long mpId, Long companyId, List<ProductBaseDTO> val) {
        setCache(mpId, companyId, val, CutPriceCacheKey.CUT_MP_INFO_CACHE_DB_KEY);
    }

    /**
     * 设置砍价mp系列缓存
     * @param mpId
     * @param val
     */
    public static void setCutMpSeriesCache(Long mpId, Long companyId ,List<MerchantProductAttributeOutDTO> val) {
        setCache(mpId, companyId, val, CutPriceCacheKey.CUT_MP_SERIES_CACHE_DB_KEY);
    }

    /**
     * 设置砍价mp库存缓存
     * @param mpId
     * @param val
     */
    public static void setCutMpStockCache(Long mpId, Long companyId, List<MerchantProductStockDTO> val) {
        setCache(mpId, companyId, val, CutPriceCacheKey.CUT_MP_STOCK_CACHE_DB_KEY);
    }



    /**
     * Values come back as raw List, so element types are unchecked and callers must cast elements
     * to the DTO type the matching setter stored.
     */
    private static MultiCacheResult<Long, List> readCache(List<Long> mpIds, Long companyId, CutPriceCacheKey cacheKey) {
        String keyPrefix = cacheKey.getKey(companyId) + "_";
        MultiCacheResult<Long, List> multiCacheResult = getMultiForList(mpIds, keyPrefix, List.class);
        return multiCacheResult;
    }

    private static void setCache(Long mpId, Long companyId, List<?> val, CutPriceCacheKey cacheKey) {
        // Null or empty lists are skipped, so a product with no data is never cached and every
        // later batch read misses it again.
        if(val != null && !val.isEmpty()) {
            getInstance().put(cacheKey.getKey(companyId,mpId), val,cacheKey.getExpireMins());
        }
    }


    public static Object readCacheWithStrKey(String keyPrefix) {
        Object obj = getInstance().get(keyPrefix);
        return obj;
    }


    public static void setCacheWithStrKey(String keyPrefix,Object obj,int expireMins) {
        getInstance().put(keyPrefix,obj,expireMins);
    }

    /**
     * 读取砍价mp缓存
     * @param mpIds
     * @param companyId
     * @return
     */
    public static MultiCacheResult<Long, List> readCutMpCache(List<Long> mpIds, Long companyId) {

        String keyPrefix = CutPriceCacheKey.CUT_MP_DETAIL_CACHE_DB_KEY.getKey(companyId) + "_";

        // The isInfoEnabled guards keep JSON.toJSONString from serializing the ids and the result
        // when info logging is off; the timing calls run either way.
        if (logger.isInfoEnabled()) {
            logger.info("查询砍价mp入参：" + JSON.toJSONString(mpIds));
        }
        Long mils = System.currentTimeMillis();
        MultiCacheResult<Long, List> multiCacheResult = getMultiForList(mpIds, keyPrefix, List.class);
        Long milsAfter = System.currentTimeMillis();

        if (logger.isInfoEnabled()) {
            // Elapsed time covers only the getMultiForList call in wall-clock milliseconds, e.g.
            // 1000 before and 1012 after logs 12.
            logger.info("查询砍价mp耗时：" + (milsAfter - mils));
            logger.info("查询砍价mp出参：" + JSON.toJSONString(multiCacheResult));
        }
        return multiCacheResult;
    }


    /**
     * 设置砍价mp缓存
     * @param mpId
     * @param val
     */
    public static void setCutMpCache(Long mpId,Long companyId, List<CutPriceSingleOutputVO> val) {
        // Unlike setCache, this writes val even when it is null or empty.
        getInstance().put(CutPriceCacheKey.CUT_MP_DETAIL_CACHE_DB_KEY.getKey(companyId, mpId), val, CutPriceCacheKey.CUT_MP_DETAIL_CACHE_DB_KEY.getExpireMins());
    }
}
