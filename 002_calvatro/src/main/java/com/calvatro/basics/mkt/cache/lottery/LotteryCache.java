/*
 * Wraps the shared cache for lottery data: theme entries removed per channel, generic objects
 * whose keys get the current channel code appended, and locks on draw limits and behavior records.
 * A channel code goes on the end of a key, or onto the activity or theme id before that id enters
 * a LotteryCacheKey, so one base key holds separate values per channel.
 */
package com.calvatro.basics.mkt.cache.lottery;

import com.calvatro.back.mkt.cache.base.AbstractMemCacheBase;
import com.calvatro.basics.common.util.ChannelUtils;
import com.calvatro.basics.mkt.cache.constant.LotteryCacheKey;

import java.util.List;

public class LotteryCache extends AbstractMemCacheBase {



    /**
     * 抽奖主题缓存-清除
     * @param themeId
     */
    public static void removeLotteryThemeCache(Long themeId,Long companyId,List<String> channelCodes) {
        // Removes one entry per channel code; an empty list removes nothing, a null list throws
        // NullPointerException, and a null code appends the text null, unlike dealChannelCode.
        for(String channelCode : channelCodes){
            getInstance().remove(LotteryCacheKey.LOTTERY_THEME_CACHE_DB_KEY.getKey(themeId,companyId) + channelCode);
        }
    }

    public static Object getObject(String keyPrefix) {
        Object obj = getInstance().get(dealChannelCode(keyPrefix));
        return obj;
    }

    public static void setObject(String keyPrefix,Object obj,int expireMins) {
        getInstance().put(dealChannelCode(keyPrefix),obj,expireMins);
    }

    /**
     * 用户流程抽奖次数
     */

    public static boolean lockLotteryDrawLimit(Long activityId, Long customerId, String channelCode){
        // The channel code is joined to the activity id, e.g. 5 and "H5" give "5H5", before getKey
        // adds the customer; add's boolean is returned as the lock outcome.
        return getInstance().add(LotteryCacheKey.LOTTERY_DRAW_LIMIT_KEY.getKey(dealChannelCodeWithChannelCode(activityId,channelCode),customerId),1, LotteryCacheKey.LOTTERY_DRAW_LIMIT_KEY.getExpireMins());
    }

    public static void unlockLotteryDrawLimit(Long activityId, Long customerId, String channelCode){
        getInstance().remove(LotteryCacheKey.LOTTERY_DRAW_LIMIT_KEY.getKey(dealChannelCodeWithChannelCode(activityId,channelCode),customerId));
    }


    /**
     * 抽奖行为记录
     */

    public static boolean lockLotteryBehaviorRecords(Long lotteryThemeId, Long customerId, Long type, String channelCode){
        return getInstance().add(LotteryCacheKey.LOCK_LOTTERY_BEHAVIOR_KEY.getKey(dealChannelCodeWithChannelCode(lotteryThemeId,channelCode),customerId,type),1, LotteryCacheKey.LOCK_LOTTERY_BEHAVIOR_KEY.getExpireMins());
    }

    public static void unlockLotteryBehaviorRecords(Long lotteryThemeId, Long customerId, Long type, String channelCode){
        getInstance().remove(LotteryCacheKey.LOCK_LOTTERY_BEHAVIOR_KEY.getKey(dealChannelCodeWithChannelCode(lotteryThemeId,channelCode),customerId,type));
    }

    private static String dealChannelCode(Object o) {
        // E.g. prefix "THEME_7" with channel "APP" gives "THEME_7APP", and with no channel code
        // the prefix is used unchanged, so getObject and setObject meet only under the same
        // channel code.
        String channelCode =ChannelUtils.getChannelCode();
        if (channelCode == null) {
            return o.toString();
        }
        return o.toString() + channelCode;
    }

    private static String dealChannelCodeWithChannelCode(Object o,String channelCode) {
        if (channelCode == null) {
            return o.toString();
        }
        return o.toString() + channelCode;
    }



}
