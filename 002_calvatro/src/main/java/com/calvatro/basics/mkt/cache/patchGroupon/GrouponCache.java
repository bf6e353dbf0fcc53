/*
 * Caches group-buy product, attribute, activity image, list and head data, and provides two
 * short-lived locks, all through the shared in-memory cache base. Read methods take a batch of
 * ids, build a key prefix from a PatchGrouponCacheKey constant and fetch every id in one
 * getMultiForList call. The matching set methods store one id's value under getKey with that id,
 * so a read hits only when prefix plus id equals the written key. getObject and setObject give raw
 * access with a caller-built key. Each lock pair adds a marker under a key built from its
 * arguments and later removes it, so lock and unlock must receive the same arguments.
 */
package com.calvatro.basics.mkt.cache.patchGroupon;

import com.alibaba.fastjson.JSON;
import com.calvatro.back.mkt.cache.base.AbstractMemCacheBase;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductAttributeOutDTO;
import com.calvatro.basics.common.model.facade.product.dto.ProductBaseDTO;
import com.calvatro.basics.mkt.cache.base.MultiCacheResult;
import com.calvatro.basics.mkt.cache.constant.PatchGrouponCacheKey;
import com.calvatro.basics.mkt.model.po.MktActivityImagesPO;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponSingleOutputDTO;
import com.calvatro.basics.patchgroupon.model.dto.result.PatchGrouponResultDTO;
import com.calvatro.basics.patchgroupon.model.vo.GrouponSummaryOutputVO;
import com.calvatro.common.utils.log.LogUtils;

import java.util.List;

import org.slf4j.Logger;

/**
 * Holds only static helpers; cached state lives in the instance returned by getInstance.
 */
public class GrouponCache extends AbstractMemCacheBase {

    private static Logger logger = LogUtils.getLogger(GrouponCache.class);

    /**
     * 获取缓存
     *
     * @param keyPrefix
     * @return Object
     */
    public static Object getObject(String keyPrefix) {
        // The argument is used as the complete key, not a prefix; nothing is appended here.
        Object obj = getInstance().get(keyPrefix);
        return obj;
    }

    /**
     * 修改缓存
     *
     * @param keyPrefix
     * @param expireMins
     */
    public static void setObject(String keyPrefix, Object obj, int expireMins) {
        // Stores obj under keyPrefix as the full key for expireMins minutes; getObject with the
        // same string reads it back.
        getInstance().put(keyPrefix, obj, expireMins);
    }

    /**
     * 读取拼团mp缓存数据
     *
     * @param mpIds
     * @return
     */
    public static MultiCacheResult<Long, ProductBaseDTO> readPatchGrouponMpCache(List<Long> mpIds) {
        // The prefix has no companyId part; it pairs with getKey(mpId) in setPatchGrouponMpCache.
        String keyPrefix = PatchGrouponCacheKey.MULTI_MPID_CACHE_DB_KEY.getKey() + "_";
        // Each value is read back as ProductBaseDTO, the type setPatchGrouponMpCache writes.
        MultiCacheResult<Long, ProductBaseDTO> multiCacheResult = getMultiForList(mpIds, keyPrefix, ProductBaseDTO.class);
        return multiCacheResult;
    }

    /**
     * set拼团mp数据缓存
     *
     * @param mpId
     * @param val
     */
    public static void setPatchGrouponMpCache(Long mpId, ProductBaseDTO val) {
        GrouponCache.getInstance().put(PatchGrouponCacheKey.MULTI_MPID_CACHE_DB_KEY.getKey(mpId), val, PatchGrouponCacheKey.MULTI_MPID_CACHE_DB_KEY.getExpireMins());
    }

    /**
     * 读取神策用的品牌属性缓存
     *
     * @param mpIds
     * @return
     */
    public static MultiCacheResult<Long, MerchantProductAttributeOutDTO> readPatchGrouponMpSeriesCache(List<Long> mpIds) {
        // Pairs with getKey(mpId) in setPatchGrouponMpSeriesCache; values are read as
        // MerchantProductAttributeOutDTO.
        String keyPrefix = PatchGrouponCacheKey.MULTI_MP_SERIS_CACHE_DB_KEY.getKey() + "_";
        MultiCacheResult<Long, MerchantProductAttributeOutDTO> multiCacheResult = getMultiForList(mpIds, keyPrefix, MerchantProductAttributeOutDTO.class);
        return multiCacheResult;
    }

    /**
     * set神策用的品牌属性缓存
     *
     * @param mpId
     * @param val
     */
    public static void setPatchGrouponMpSeriesCache(Long mpId, MerchantProductAttributeOutDTO val) {
        GrouponCache.getInstance().put(PatchGrouponCacheKey.MULTI_MP_SERIS_CACHE_DB_KEY.getKey(mpId), val, PatchGrouponCacheKey.MULTI_MP_SERIS_CACHE_DB_KEY.getExpireMins());
    }

    /**
     * 读取拼团活动信息
     *
     * @param themeIds
     * @return
     */
    public static MultiCacheResult<Long, MktActivityImagesPO> readPatchGrouponActivityImageCache(List<Long> themeIds) {
        // Keyed by theme id; pairs with getKey(themeId) in setPatchGrouponActivityImageCache.
        String keyPrefix = PatchGrouponCacheKey.MULTI_ACTIVITY_IMAGE_CACHE_DB_KEY.getKey() + "_";
        MultiCacheResult<Long, MktActivityImagesPO> multiCacheResult = getMultiForList(themeIds, keyPrefix, MktActivityImagesPO.class);
        return multiCacheResult;
    }

    /**
     * set拼团活动信息缓存
     *
     * @param themeId
     * @param val
     */
    public static void setPatchGrouponActivityImageCache(Long themeId, MktActivityImagesPO val) {
        GrouponCache.getInstance().put(PatchGrouponCacheKey.MULTI_ACTIVITY_IMAGE_CACHE_DB_KEY.getKey(themeId), val, PatchGrouponCacheKey.MULTI_ACTIVITY_IMAGE_CACHE_DB_KEY.getExpireMins());
    }

    /**
     * 读取活动拼团列表信息
     */
    public static MultiCacheResult<Long, PatchGrouponResultDTO> readPatchGrouponListCache(List<Long> patchIds) {
        // Keyed by patch id alone; pairs with getKey(patchId) in setPatchGrouponListCache.
        String keyPreFix = PatchGrouponCacheKey.PATCH_GROUPON_THEME_BY_IDS_CACHE_DB_KEY.getKey() + "_";
        MultiCacheResult<Long, PatchGrouponResultDTO> multiCacheResult = getMultiForList(patchIds, keyPreFix, PatchGrouponResultDTO.class);
        return multiCacheResult;
    }

    /**
     * set拼团活动列表信息信息缓存
     *
     * @param patchId
     * @param patchGrouponResultDTO
     */
    public static void setPatchGrouponListCache(Long patchId, PatchGrouponResultDTO patchGrouponResultDTO) {
        GrouponCache.getInstance().put(PatchGrouponCacheKey.PATCH_GROUPON_THEME_BY_IDS_CACHE_DB_KEY.getKey(patchId), patchGrouponResultDTO, PatchGrouponCacheKey.PATCH_GROUPON_THEME_BY_IDS_CACHE_DB_KEY.getExpireMins());
    }

    /**
     * 读取正在开团的团头缓存信息
     */
    public static MultiCacheResult<Long, List> readPatchGrouponHeadListCache(List<Long> patchIds,Long companyId) {
        // This prefix puts companyId right after the underscore, while the write side builds the
        // key with getKey(companyId, patchId); reads only hit when both layouts produce the same
        // string, so change the two together.
        String keyPreFix = PatchGrouponCacheKey.PATCH_GROUPON_HEAD_CACHE_DB_KEY.getKey() + "_" + companyId + "_";
        // Values come back as raw Lists; setPatchGrouponHeadListCache stores
        // GrouponSummaryOutputVO lists.
        MultiCacheResult<Long, List> multiCacheResult = getMultiForList(patchIds, keyPreFix, List.class);
        return multiCacheResult;
    }

    /**
     * set正在开团的团头缓存信息
     *
     * @param patchId
     * @param summaryOutputVoList
     */
    public static void setPatchGrouponHeadListCache(Long patchId, Long companyId,List<GrouponSummaryOutputVO> summaryOutputVoList) {
        // The expiry is taken from PATCH_GROUPON_THEME_CACHE_DB_KEY rather than the head key, so
        // head lists live as long as that constant sets.
        GrouponCache.getInstance().put(PatchGrouponCacheKey.PATCH_GROUPON_HEAD_CACHE_DB_KEY.getKey(companyId,patchId), summaryOutputVoList, PatchGrouponCacheKey.PATCH_GROUPON_THEME_CACHE_DB_KEY.getExpireMins());
    }

    /**
     * 查询拼团mp缓存数据
     * @param mpIds
     * @param companyId
     * @return
     */
    public static MultiCacheResult<Long, List> readGrouponMpCache(List<Long> mpIds, Long companyId) {
        // Unlike the other reads in this class, the prefix comes from getKey(companyId), so
        // entries are per company; setGrouponMpCache writes with getKey(companyId, mpId).
        String keyPrefix = PatchGrouponCacheKey.GROUPON_MP_CACHE_DB_KEY.getKey(companyId) + "_";
        // The guard avoids serializing the id list when info logging is off.
        if (logger.isInfoEnabled()) {
            logger.info("查询拼团mp入参：" + JSON.toJSONString(mpIds));
        }
        // Millisecond timestamps around the batch read; e.g. 2000 and 2007 log an elapsed 7.
        Long mils =System.currentTimeMillis();
        MultiCacheResult<Long, List> multiCacheResult = getMultiForList(mpIds, keyPrefix,List.class);
        Long milsAfter =System.currentTimeMillis();
        if (logger.isInfoEnabled()) {
            logger.info("查询拼团mp耗时："+(milsAfter-mils));
            // Serializes the whole result, so the log line grows with the number of ids and list
            // sizes.
            logger.info("查询拼团mp出参：" + JSON.toJSONString(multiCacheResult));
        }

        return multiCacheResult;
    }

    /**
     * set拼团mp数据缓存
     * @param mpId
     * @param companyId
     */
    public static void setGrouponMpCache(Long mpId, Long companyId, List<PatchGrouponSingleOutputDTO> val) {
        // Stores one product's list of PatchGrouponSingleOutputDTO for one company with the key
        // constant's own expiry.
        GrouponCache.getInstance().put(PatchGrouponCacheKey.GROUPON_MP_CACHE_DB_KEY.getKey(companyId,mpId), val, PatchGrouponCacheKey.GROUPON_MP_CACHE_DB_KEY.getExpireMins());
    }

    /**
     * 拼团限购加锁
     *
     * @param userId
     * @return
     */
    public static boolean lockUpdatePatchGrouponLimit(Long userId, Long themeId, Long companyId) {
        // The lock is the marker value 1 under a key built from user, theme and company, stored
        // for GROUPON_LIMIT_LOCK_KEY's expiry minutes; add's boolean is returned as is and is the
        // only sign of whether the marker was placed.
        return GrouponCache.getInstance().add(PatchGrouponCacheKey.GROUPON_LIMIT_LOCK_KEY.getKey(userId, themeId, companyId), 1, PatchGrouponCacheKey.GROUPON_LIMIT_LOCK_KEY.getExpireMins());
    }

    /**
     * 拼团限购解锁
     *
     * @param userId
     */
    public static void unlockUpdatePatchGrouponLimit(Long userId, Long themeId, Long companyId) {
        // Removes the marker; the three ids must equal those passed to
        // lockUpdatePatchGrouponLimit, otherwise a different key is removed and the original
        // marker stays until it expires.
        GrouponCache.getInstance().remove(PatchGrouponCacheKey.GROUPON_LIMIT_LOCK_KEY.getKey(userId, themeId, companyId));
    }

    /**
     * 拼团订单加锁
     *
     * @param userId
     * @return
     */
    public static boolean lockUpdatePatchGrouponDetail(Long userId, String orderCode) {
        // Same marker scheme, keyed by user and order code with GROUPON_DETAIL_LOCK_KEY's expiry.
        return GrouponCache.getInstance().add(PatchGrouponCacheKey.GROUPON_DETAIL_LOCK_KEY.getKey(userId, orderCode), 1, PatchGrouponCacheKey.GROUPON_DETAIL_LOCK_KEY.getExpireMins());
    }

    /**
     * 拼团订单解锁
     *
     * @param userId
     */
    public static void unlockUpdatePatchGrouponDetail(Long userId, String orderCode) {
        // Needs the same userId and orderCode as the matching lockUpdatePatchGrouponDetail call to
        // remove that marker.
        GrouponCache.getInstance().remove(PatchGrouponCacheKey.GROUPON_DETAIL_LOCK_KEY.getKey(userId, orderCode));
    }

}
