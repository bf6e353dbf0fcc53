/*
 * Holds the key names, event type values and flag value "1" used in WeChat card event maps. It
 * also has helpers that each read one field from the same data stored as a JSON string.
 */
package com.calvatro.back.wechat;

import com.alibaba.fastjson.JSONObject;

public class WeixinCardParams {

	public static final String cardPassCheckEvent = "card_pass_check";

	public static final String cardNotPassCheckEvent = "card_not_pass_check";

	public static final String userGetCardEvent = "user_get_card";

	public static final String eventKey = "Event";

	public static final String cardIdKey = "CardId";

	public static final String unionIdKey = "UnionId";

	public static final String refuseReasonKey = "RefuseReason";
	// CODE码
	public static final String userCardCodeKey = "UserCardCode";
	public static final String isGiveByFriendKey = "IsGiveByFriend";

	public static final String trueValue = "1";

	public static String parseUnionId(String params) {
		JSONObject weixinParams;
		// Returns null when parsing gives no object or the key is absent; a non-string field value
		// would make the cast throw.
		if ((weixinParams = JSONObject.parseObject(params)) == null) {
			return null;
		} else {
			return (String) weixinParams.get(unionIdKey);
		}
	}

	public static String parseCardId(String params) {
		JSONObject weixinParams;
		if ((weixinParams = JSONObject.parseObject(params)) == null) {
			return null;
		} else {
			return (String) weixinParams.get(cardIdKey);
		}
	}

	public static String parseUserCardCode(String params) {
		JSONObject weixinParams;
		if ((weixinParams = JSONObject.parseObject(params)) == null) {
			return null;
		} else {
			return (String) weixinParams.get(userCardCodeKey);
		}
	}
}
