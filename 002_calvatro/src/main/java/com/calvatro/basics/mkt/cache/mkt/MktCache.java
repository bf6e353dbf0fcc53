/*
 * Reads and writes three per-promotion list caches (marketing theme configs, coupon theme configs
 * and use rules) through the shared in-memory cache base. Each read takes a batch of ids, builds a
 * key prefix from refType or companyId, and fetches every id in one getMultiForList call, logging
 * input, elapsed time and output when info logging is on. Each write stores one id's list under
 * getKey with both arguments, so a read finds an entry only when its prefix joined with the id
 * gives that same key string.
 */
package com.calvatro.basics.mkt.cache.mkt;

import com.alibaba.fastjson.JSON;
import com.calvatro.back.mkt.cache.base.AbstractMemCacheBase;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPO;
import com.calvatro.basics.mkt.cache.base.MultiCacheResult;
import com.calvatro.basics.mkt.cache.constant.MktCacheKey;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.common.utils.log.LogUtils;

import java.util.List;

import org.slf4j.Logger;

public class MktCache extends AbstractMemCacheBase {


    private static Logger logger = LogUtils.getLogger(MktCache.class);


    /**
     * 查询mkt主题缓存
     * @param themeRef
     * @param refType
     * @return
     */
    public static MultiCacheResult<Long, List> readMktThemeConfigCache(List<Long>themeRef,Integer refType) {
        // The trailing underscore separates the refType part from the ids; setMktThemeConfigCache
        // writes with getKey(refType, promotionId), so this prefix joined with an id must equal
        // that key for a read to hit.
        String keyPrefix = MktCacheKey.MKT_THEME_CONFIG_CACHE_DB_KEY.getKey(refType) + "_";
        // The guard skips the JSON serialization of the id list when info logging is off.
        if (logger.isInfoEnabled()) {
            logger.info("查询mktThemeConfig入参：" + JSON.toJSONString(themeRef));
        }
        // Wall-clock milliseconds taken around the batch read; their difference is the logged
        // cost, e.g. 1500 and 1512 log 12.
        Long mils =System.currentTimeMillis();
        // Values are read back as a raw List, so the element type is not checked here.
        MultiCacheResult<Long, List> multiCacheResult = getMultiForList(themeRef, keyPrefix,List.class);
        Long milsAfter =System.currentTimeMillis();
        if (logger.isInfoEnabled()) {
            logger.info("查询mktThemeConfig耗时："+(milsAfter-mils));
            logger.info("查询mktThemeConfig出参：" + JSON.toJSONString(multiCacheResult));

            System.out.println("查询mktThemeConfig耗时："+(milsAfter-mils));
        }

        return multiCacheResult;
    }

    /**
     * set mkt数据缓存
     * @param promotionId
     * @param refType
     * @param val
     */
    public static void  setMktThemeConfigCache(Long promotionId, Integer refType, List<MktThemeConfigPO> val) {
        // Stores one promotion's list under getKey(refType, promotionId) for the key constant's
        // expiry in minutes.
        MktCache.getInstance().put(MktCacheKey.MKT_THEME_CONFIG_CACHE_DB_KEY.getKey(refType,promotionId), val, MktCacheKey.MKT_THEME_CONFIG_CACHE_DB_KEY.getExpireMins());
    }

    /**
     * 查询coupon主题缓存
     * @param themeRef
     * @param companyId
     * @return
     */
    public static MultiCacheResult<Long, List> readCouponThemeConfigCache(List<Long>themeRef, Long companyId) {
        // Same prefix rule as the mkt theme read, but scoped by companyId;
        // setCouponThemeConfigCache writes with getKey(companyId, promotionId).
        String keyPrefix = MktCacheKey.COUPON_THEME_CONFIGCACHE_DB_KEY.getKey(companyId) + "_";
        if (logger.isInfoEnabled()) {
            logger.info("查询mktThemeConfig入参：" + JSON.toJSONString(themeRef));
        }
        Long mils =System.currentTimeMillis();
        MultiCacheResult<Long, List> multiCacheResult = getMultiForList(themeRef, keyPrefix,List.class);
        Long milsAfter =System.currentTimeMillis();
        if (logger.isInfoEnabled()) {
            logger.info("查询CouponThemeConfig耗时："+(milsAfter-mils));
            logger.info("查询CouponThemeConfig出参：" + JSON.toJSONString(multiCacheResult));

            System.out.println("查询CouponThemeConfig耗时："+(milsAfter-mils));
        }

        return multiCacheResult;
    }

    /**
     * set coupon数据缓存
     * @param promotionId
     * @param companyId
     * @param val
     */
    public static void setCouponThemeConfigCache(Long promotionId,Long companyId, List<CouponThemeConfigPO> val) {
        // The expiry comes from MKT_THEME_CONFIG_CACHE_DB_KEY, so changing that constant's minutes
        // also changes how long coupon entries live.
        MktCache.getInstance().put(MktCacheKey.COUPON_THEME_CONFIGCACHE_DB_KEY.getKey(companyId,promotionId), val, MktCacheKey.MKT_THEME_CONFIG_CACHE_DB_KEY.getExpireMins());
    }

    /**
     * 查询mkt_use_rule缓存
     * @param themeRef
     * @param companyId
     * @return
     */
    public static MultiCacheResult<Long, List> readMktUseRuleCache(List<Long>themeRef, Long companyId) {
        // Prefix scoped by companyId; pairs with getKey(companyId, promotionId) in
        // setMktUseRuleCache.
        String keyPrefix = MktCacheKey.MKT_USE_RULECACHE_DB_KEY.getKey(companyId) + "_";
        if (logger.isInfoEnabled()) {
            logger.info("查询MktUseRul入参：" + JSON.toJSONString(themeRef));
        }
        Long mils =System.currentTimeMillis();
        MultiCacheResult<Long, List> multiCacheResult = getMultiForList(themeRef, keyPrefix,List.class);
        Long milsAfter =System.currentTimeMillis();
        if (logger.isInfoEnabled()) {
            logger.info("查询MktUseRul耗时："+(milsAfter-mils));
            logger.info("查询MktUseRul出参：" + JSON.toJSONString(multiCacheResult));

            System.out.println("查询MktUseRul耗时："+(milsAfter-mils));
        }

        return multiCacheResult;
    }

    /**
     * set mkt_use_rule数据缓存
     * @param promotionId
     * @param companyId
     * @param val
     */
    public static void setMktUseRuleCache(Long promotionId, Long companyId, List<MktUseRulePO> val) {
        // Expiry is also taken from MKT_THEME_CONFIG_CACHE_DB_KEY, so all three write paths in
        // this class share one lifetime.
        MktCache.getInstance().put(MktCacheKey.MKT_USE_RULECACHE_DB_KEY.getKey(companyId,promotionId), val, MktCacheKey.MKT_THEME_CONFIG_CACHE_DB_KEY.getExpireMins());
    }
}
