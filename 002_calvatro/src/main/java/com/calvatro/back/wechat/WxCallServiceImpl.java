/*
 * Calls WeChat's use-card endpoint to consume a user's card code. The JSON reply is turned into a
 * map with the keys errorcode and errmsg, and an unusable reply is reported as errorcode -1.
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
public class WxCallServiceImpl implements WxCallService {

    @Override
    public Map<String, String> consumeCoupon(MktSyncRecordPO syncRecord, String accessToken) {
        String requestUrl = WXUrlEnum.USE_CARD.getUrl().replace("ACCESS_TOKEN", accessToken);
        Map<String,String> request = new HashMap<>();
        // The code comes from the event params saved on the coupon sync record.
        request.put("code", WeixinParamsUtil.getUserCardCode(syncRecord.getParams()));
        JSONObject jsonObject = null;
        try {
            // An IOException is logged and swallowed, which leaves jsonObject null, so parseResult
            // reports -1.
            jsonObject = JSON.parseObject(HttpUtil.doPost(requestUrl, JSON.toJSONString(request)));
        } catch (IOException e) {
            OdyExceptionFactory.log(e);
        }
        return parseResult(jsonObject);
    }

    private Map<String, String> parseResult(JSONObject jsonObject) {
        Map<String,String> result = Maps.newHashMap();
        // WeChat's errcode is copied under the key errorcode. Both errcode and errmsg are expected
        // in the reply, because calling toString on a missing key throws NullPointerException.
        if(jsonObject == null) {
            result.put("errorcode","-1");
            result.put("errmsg","微信无响应值");
        } else {
            result.put("errorcode",jsonObject.get("errcode").toString());
            result.put("errmsg",jsonObject.get("errmsg").toString());
        }
        return result;
    }
}
