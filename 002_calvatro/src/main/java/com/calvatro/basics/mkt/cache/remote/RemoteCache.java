/*
 * Static helpers that read and write cached results of remote calls in the shared in-memory cache
 * from AbstractMemCacheBase: merchant details keyed per merchant id, and the pay platform list
 * under a single key. Each write takes its key and expiry in minutes from the matching
 * RemoteCacheKey constant.
 */
package com.calvatro.basics.mkt.cache.remote;

import com.calvatro.back.mkt.cache.base.AbstractMemCacheBase;
import com.calvatro.basics.common.model.facade.merchant.dto.MerchantOrgOutDTO;
import com.calvatro.basics.common.model.facade.pay.po.PayPlatformPO;
import com.calvatro.basics.mkt.cache.base.MultiCacheResult;
import com.calvatro.basics.mkt.cache.constant.RemoteCacheKey;

import java.util.List;

/**
 * 远程调用缓存
 */
public class RemoteCache extends AbstractMemCacheBase{

    /**
     * Bulk read: getMultiForList builds each key from the prefix and a merchant id and returns a
     * MultiCacheResult of Long to MerchantOrgOutDTO.
     */
    public static MultiCacheResult<Long,MerchantOrgOutDTO> readMerchantInfoCache(List<Long> merchantIdList) {
        String keyPrefix = RemoteCacheKey.REMOTE_MERCHANT.getKey() + "_";
        MultiCacheResult<Long,MerchantOrgOutDTO> multiCacheResult = getMultiForList(merchantIdList, keyPrefix, MerchantOrgOutDTO.class);
       return multiCacheResult;

    }

    /**
     * Stores one merchant under the key RemoteCacheKey builds from its id, expiring after
     * REMOTE_MERCHANT's minutes.
     */
    public static void setMerchantInfoCache(Long merchantId,MerchantOrgOutDTO val){
        getInstance().put(RemoteCacheKey.REMOTE_MERCHANT.getKey(merchantId), val, RemoteCacheKey.REMOTE_MERCHANT.getExpireMins());
    }

    /**
     * The whole list goes under one key with no id part, so each call replaces the cached list
     * rather than merging into it.
     */
    public static void setPayPlateformCache(List<PayPlatformPO> payPlatformPoList){
        getInstance().put(RemoteCacheKey.REMOTE_PAYPLATEFORM.getKey(), payPlatformPoList, RemoteCacheKey.REMOTE_PAYPLATEFORM.getExpireMins());
    }

}
