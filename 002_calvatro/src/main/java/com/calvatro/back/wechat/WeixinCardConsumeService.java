/*
 * Consumes a user's WeChat card code by posting it to the USE_CARD endpoint, with the token put in
 * place of ACCESS_TOKEN, and turns the reply into a two-entry map. The code is read from the
 * UserCardCode field of the record's stored params JSON.
 */
package com.calvatro.back.wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;
import com.calvatro.back.utils.http.HttpUtil;
import com.calvatro.basics.coupon.model.dict.WXUrlEnum;
import com.calvatro.basics.mkt.model.po.MktSyncRecordPO;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("wxCallService")
public class WeixinCardConsumeService implements WxCallService {

	@Override
	public Map<String, String> consumeCoupon(MktSyncRecordPO syncRecord, String accessToken) {
		String requestUrl = WXUrlEnum.USE_CARD.getUrl().replace("ACCESS_TOKEN", accessToken);
		Map<String, String> request = new HashMap<>();
		request.put("code", WeixinCardParams.parseUserCardCode(syncRecord.getParams()));
		JSONObject jsonObject = null;
		try {
			jsonObject = JSON.parseObject(HttpUtil.doPost(requestUrl, JSON.toJSONString(request)));
		} catch (IOException ioException) {
			// The exception is only logged, so jsonObject stays null and the result reports
			// errorcode -1.
			OdyExceptionFactory.log(ioException);
		}
		return buildResultMap(jsonObject);
	}

	private Map<String, String> buildResultMap(JSONObject jsonObject) {
		Map<String, String> result = Maps.newHashMap();
		if (jsonObject == null) {
			result.put("errorcode", "-1");
			result.put("errmsg", "微信无响应值");
		} else {
			// WeChat's errcode is copied under the key errorcode, so callers read the same keys in
			// both branches.
			result.put("errorcode", jsonObject.get("errcode").toString());
			result.put("errmsg", jsonObject.get("errmsg").toString());
		}
		return result;
	}
	
}
