/*
 * Holds the event names, parameter keys and the gift flag value found in WeChat card event pushes.
 * Its getters parse a JSON string, such as the params saved on a sync record, and return the value
 * stored under a single key.
 */
package com.calvatro.back.wechat;

import com.alibaba.fastjson.JSONObject;

/**
 * 微信接口返回参数处理工具
 */
public class WeixinParamsUtil {
    public static final String EVENT_CARD_PASS_CHECK = "card_pass_check";
    public static final String EVENT_CARD_NOT_PASS_CHECK = "card_not_pass_check";
    public static final String EVENT_USER_GET_CARD = "user_get_card";

    public static final String KEY_EVENT = "Event";
    public static final String KEY_CARDID = "CardId";
    public static final String KEY_UNIONID = "UnionId";
    public static final String KEY_REFUSEREASON = "RefuseReason";
    public static final String KEY_USERCARDCODE = "UserCardCode";
    public static final String KEY_ISGIVEBYFRIEND = "IsGiveByFriend";

    /**
     * This value in IsGiveByFriend marks a card given by a friend, and WeixinCouponEventProcessor
     * ignores those events.
     */
    public static final String VALUE_ISGIVEBYFRIEND_YES = "1";

    /**
     * 从微信接口返回数据中，获取UnionId
     * @param params
     * @return
     */
    public static String getUnionId(String params) {
        JSONObject weixinParams = JSONObject.parseObject(params);
        // When parsing yields null, the getter returns null rather than failing.
        if(weixinParams == null) {
            return null;
        }
        // A missing key gives null, and a non-string value makes this cast throw
        // ClassCastException.
        return (String) weixinParams.get("UnionId");
    }

    /**
     * 从微信接口返回数据中，获取cardid
     * @param params
     * @return
     */
    public static String getCardId(String params) {
        JSONObject weixinParams = JSONObject.parseObject(params);
        if(weixinParams == null) {
            return null;
        }
        return (String) weixinParams.get("CardId");
    }

    /**
     * 从微信接口返回数据中，获取UserCardCode
     * @param params
     * @return
     */
    public static String getUserCardCode(String params) {
        JSONObject weixinParams = JSONObject.parseObject(params);
        if(weixinParams == null) {
            return null;
        }
        return (String) weixinParams.get("UserCardCode");
    }
}
