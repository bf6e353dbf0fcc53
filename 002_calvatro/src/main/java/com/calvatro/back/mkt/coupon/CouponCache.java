/*
 * Static accessors over the shared in-memory cache from AbstractMemCacheBase that track coupon
 * batch jobs. Generation progress is kept per batch, with a key built from the batch id. Four
 * import counters (target length, total, excluded count and success position) each live under one
 * fixed key. Every write passes that key's expiry minutes from CouponCacheKey, and reads return
 * null when nothing is cached. Because the counter keys take no argument, all callers share a
 * single set of counter values.
 */
package com.calvatro.back.mkt.coupon;

import com.calvatro.back.mkt.cache.base.AbstractMemCacheBase;
import com.calvatro.basics.mkt.cache.constant.CouponCacheKey;

public class CouponCache extends AbstractMemCacheBase {

    /**
     * 读取优惠券批量生成进度
     * @param generateBatchId
     * @return
     */
    public static String readCouponGenerateProgress(String generateBatchId){
        Object obj = getInstance().get(CouponCacheKey.COUPON_GENERATE_PROGRESS_CACHE_KEY.getKey(generateBatchId));
        // Any stored object is turned into text with toString. An absent entry gives null rather
        // than a string.
        return obj == null ? null : obj.toString();
    }

    /**
     * 写入优惠券批量生成进度
     * @param generateBatchId
     * @param progress
     */
    public static void  writeCouponGenerateProgress(String generateBatchId,String progress){
        // The key is built from the batch id, which keeps the progress of separate batches apart.
        // The entry lapses after the key's configured minutes.
        getInstance().put(CouponCacheKey.COUPON_GENERATE_PROGRESS_CACHE_KEY.getKey(generateBatchId),progress,CouponCacheKey.COUPON_GENERATE_PROGRESS_CACHE_KEY.getExpireMins());
    }

    /**
     * 删除优惠券批量生成进度
     * @param generateBatchId
     */
    public static void removeCouponGenerateProgress(String generateBatchId){
        // Removing the entry makes later reads for this batch return null.
        getInstance().remove(CouponCacheKey.COUPON_GENERATE_PROGRESS_CACHE_KEY.getKey(generateBatchId));
    }

    /**
     * 写入优惠券批量修改目标总条数
     * @param progress
     */
    public static void writeCouponImportLength(Integer progress) {
        // getKey takes no argument here, so this is one global slot that a second import would
        // overwrite.
        getInstance().put(CouponCacheKey.COUPON_IMPORT_LENGTH_CACHE_KEY.getKey(), progress,
                CouponCacheKey.COUPON_IMPORT_LENGTH_CACHE_KEY.getExpireMins());
    }

    public static  Integer readCouponImportLength() {
        Object result = getInstance().get(CouponCacheKey.COUPON_IMPORT_LENGTH_CACHE_KEY.getKey());
        if (result == null) {
            return null;
        }
        // The cast assumes that only an Integer was stored under this key. The writer in this
        // class stores an Integer, which may itself be null.
        return (Integer)result;
    }

    public static void removeCouponImportLength(){
        getInstance().remove(CouponCacheKey.COUPON_IMPORT_LENGTH_CACHE_KEY.getKey());
    }

    /**
     * 写入优惠券修改之后的总条数
     * @param total
     */
    public static void writeCouponImportTotal(Integer total){
        // The total has the same single global slot and expiry handling as the import length.
        getInstance().put(CouponCacheKey.COUPON_IMPORT_TOTAL_CACHE_KEY.getKey(), total,
                CouponCacheKey.COUPON_IMPORT_TOTAL_CACHE_KEY.getExpireMins());
    }

    public static Integer readCouponImportTotal() {
        Object result = getInstance().get(CouponCacheKey.COUPON_IMPORT_TOTAL_CACHE_KEY.getKey());
        if (result == null) {
            return null;
        }
        return (Integer)result;
    }

    public static void removeCouponImportTotal(){
        getInstance().remove(CouponCacheKey.COUPON_IMPORT_TOTAL_CACHE_KEY.getKey());
    }

    /**
     * 写入优惠券本次过滤了的人数
     * @param count
     */
    public static void writeCouponImportFirstExclud(Integer count){
        // The count of excluded entries is stored under its own fixed key with its own expiry.
        getInstance().put(CouponCacheKey.COUPON_IMPORT_FIRST_EXCLUD_CACHE_KEY.getKey(), count,
                CouponCacheKey.COUPON_IMPORT_FIRST_EXCLUD_CACHE_KEY.getExpireMins());
    }

    public static Integer readCouponImportFirstExclud() {
        Object result = getInstance().get(CouponCacheKey.COUPON_IMPORT_FIRST_EXCLUD_CACHE_KEY.getKey());
        if (result == null) {
            return null;
        }
        // A value of any type other than Integer under this key would make the cast throw
        // ClassCastException.
        return (Integer)result;
    }

    public static void removeCouponImportFirstExclud(){
        getInstance().remove(CouponCacheKey.COUPON_IMPORT_FIRST_EXCLUD_CACHE_KEY.getKey());
    }

    /**
     * 写入第几个人发放成功
     * @param progress
     */
    public static void writeCouponImportSuccess(Integer progress) {
        // The value is the position of the latest successful send, not a running sum, so each
        // write replaces the one before.
        getInstance().put(CouponCacheKey.COUPON_IMPORT_SUCCESS_CACHE_KEY.getKey(), progress,
                CouponCacheKey.COUPON_IMPORT_SUCCESS_CACHE_KEY.getExpireMins());
    }

    public static Integer readCouponImportSuccess() {
        Object result = getInstance().get(CouponCacheKey.COUPON_IMPORT_SUCCESS_CACHE_KEY.getKey());
        if (result == null) {
            return null;
        }
        return (Integer)result;
    }

    public static void removeCouponImportSuccess(){
        // Clearing this key together with the other counters resets the shared import state for
        // the next run.
        getInstance().remove(CouponCacheKey.COUPON_IMPORT_SUCCESS_CACHE_KEY.getKey());
    }
}
