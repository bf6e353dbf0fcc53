/*
 * Static helpers over the shared cache instance from AbstractMemCacheBase for coupon data: a
 * coupon-list cache holding StringBuilder values, generic entries keyed by a string or by a prefix
 * plus an id, coupon theme info read in batches, and short-lived locks. Keys come from
 * CouponCacheKey constants, and each constant's getExpireMins sets how long its entries live. Each
 * lock method stores the value 1 with add and returns add's boolean as the lock result. The
 * matching unlock removes the key rebuilt from the same arguments, so lock and unlock must be
 * called with identical values.
 */
package com.calvatro.basics.mkt.cache.coupon;

import com.calvatro.back.mkt.cache.base.AbstractMemCacheBase;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.vo.CouponThemeInfoVO;
import com.calvatro.basics.mkt.cache.base.MultiCacheResult;
import com.calvatro.basics.mkt.cache.constant.CouponCacheKey;

import java.util.List;

public class MyCouponCache extends AbstractMemCacheBase {

    /**
     * 读取我的优惠券列表缓存数据
     * @param couponPo
     * @return
     */
    public static StringBuilder readMyCouponLimitCache(CouponPO couponPo) {
        // Reaches only an entry written under getMyCouponLimitCacheKey for equal field values; a
        // stored value that is not a StringBuilder throws ClassCastException.
        Object obj = getInstance().get(getMyCouponLimitCacheKey(couponPo));
        return obj == null ? null : (StringBuilder) obj;
    }

    /**
     * 读取我的优惠券列表缓存数据
     * @param key
     * @return
     */
    public static StringBuilder readMyCouponLimitCache(String key) {
        Object obj = getInstance().get(key);
        return obj == null ? null : (StringBuilder) obj;
    }

    /**
     * 设置我的优惠券列表缓存数据
     * @param key
     * @param val
     */
    public static void setMyCouponLimitCache(String key, StringBuilder val) {
        // Expiry always comes from MYCOUPON_CACHE_DB_KEY, whatever key is passed; the PO-based
        // read and clear reach this entry only when key equals getMyCouponLimitCacheKey for that
        // PO.
        getInstance().put(key, val, CouponCacheKey.MYCOUPON_CACHE_DB_KEY.getExpireMins());
    }


    /**
     * 清除我的优惠券缓存
     * @param couponPo
     */
    public static void clearCouponLimitCache(CouponPO couponPo) {
        getInstance().remove(getMyCouponLimitCacheKey(couponPo));
    }

    /**
     * 获取我的优惠券列表缓存key
     * @param couponPo
     * @return
     */
    public static String getMyCouponLimitCacheKey(CouponPO couponPo) {
        // Combines theme id, theme title, applicable platform and company id, so queries differing
        // in any of these get separate entries; a null couponPo throws NullPointerException.
        return generateKeyWithApp("MKT_COUPON_",
                CouponCacheKey.MYCOUPON_CACHE_DB_KEY.getKey(couponPo.getCouponThemeId(),couponPo.getThemeTitle(),couponPo.getApplicablePlatform(), couponPo.getCompanyId()));
    }

    public static Object getObject(String keyPrefix) {
        Object obj = getInstance().get(keyPrefix);
        return obj;
    }

    public static void setObject(String keyPrefix,Object obj,int expireMins) {
        getInstance().put(keyPrefix,obj,expireMins);
    }

    public static void setObject(String keyPrefix,Object obj,int expireMins,Long id) {
        // The id is appended as text with no separator, e.g. prefix "COUPON_" and id 42 give
        // "COUPON_42", the key readCacheWithKeyAndId reads; a null id throws NullPointerException.
        getInstance().put(keyPrefix + id.toString(),obj,expireMins);
    }

    public static Object readCacheWithKeyAndId(String keyPrefix,Long id) {
        Object obj = getInstance().get(keyPrefix + id.toString());
        return obj;
    }


    /**
     * 锁定
     * @param userId
     * @param companyId
     * @param channelCode
     * @return 是否锁定成功
     */
    public static boolean lockSendRegisteredCoupons(Long userId, Long companyId, String channelCode){
        return getInstance().add(CouponCacheKey.SEND_REGISTERED_COUPONS_CACHE_DB_KEY.getKey(userId, companyId, channelCode),1, CouponCacheKey.SEND_REGISTERED_COUPONS_CACHE_DB_KEY.getExpireMins());
    }

    /**
     * 解锁
     * @param userId
     * @param companyId
     * @param channelCode
     */
    public static void unlockSendRegisteredCoupons(Long userId, Long companyId, String channelCode){
        getInstance().remove(CouponCacheKey.SEND_REGISTERED_COUPONS_CACHE_DB_KEY.getKey(userId, companyId, channelCode));
    }


    /**
     * 锁定
     * @param couponThemeId
     * @param customerId
     * @return
     */
    public static boolean lockReceiveCoupons(String couponThemeId, Long customerId){
        return getInstance().add(CouponCacheKey.LOCK_RECEIVE_COUPONS_KEY.getKey(couponThemeId, customerId),1, CouponCacheKey.LOCK_RECEIVE_COUPONS_KEY.getExpireMins());
    }

    /**
     * 解锁
     * @param couponThemeId
     * @param customerId
     */
    public static void unlockReceiveCoupons(String couponThemeId,Long customerId){
        getInstance().remove(CouponCacheKey.LOCK_RECEIVE_COUPONS_KEY.getKey(couponThemeId, customerId));
    }

    /**
     * 批量读取优惠券主题配置缓存
     * @param themeIds
     * @return
     */
    public static MultiCacheResult<Long, CouponThemeInfoVO> readCouponThemeInfoCache(List<Long> themeIds, String directReceive) {
        // The prefix is the directReceive key plus an underscore; getMultiForList gets the ids,
        // this prefix and the target class, so hits come back typed as CouponThemeInfoVO.
        String keyPrefix = CouponCacheKey.COUPON_THEME_INFO_KEY.getKey(directReceive) + "_";
        MultiCacheResult<Long, CouponThemeInfoVO> multiCacheResult = getMultiForList(themeIds, keyPrefix, CouponThemeInfoVO.class);
        return multiCacheResult;
    }

    /**
     * 设置优惠券主题配置缓存
     * @param themeId
     * @param val
     */
    public static void setMktThemeConfigCache(Long themeId, CouponThemeInfoVO val, String directReceive) {
        // Writes one theme at a time with the two-argument getKey, while the batch reader above
        // builds its own prefix, so both must stay in step when CouponCacheKey changes.
        getInstance().put(CouponCacheKey.COUPON_THEME_INFO_KEY.getKey(directReceive, themeId), val, CouponCacheKey.COUPON_THEME_INFO_KEY.getExpireMins());
    }

    /**
     * 锁定
     * @param key
     * @return
     */
    public static boolean lock(String key) {
        // Accepts any caller-built key but borrows its expiry from
        // SEND_REGISTERED_COUPONS_CACHE_DB_KEY, so changing that constant also changes how long
        // these generic locks last.
        return getInstance().add(key, 1, CouponCacheKey.SEND_REGISTERED_COUPONS_CACHE_DB_KEY.getExpireMins());
    }

    /**
     * 解锁
     * @param key
     */
    public static void unlock(String key) {
        getInstance().remove(key);
    }

}
