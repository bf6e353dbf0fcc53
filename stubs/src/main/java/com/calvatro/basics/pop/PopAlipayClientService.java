// Stand-in for the client of the shop's POP gateway to Alipay's open platform (coupons, activities, shops),
// which cannot be had here. With api.pop.alipay.url set, each call is posted as JSON to that address + path;
// without it every call answers code "-1" ("not configured") and nothing is sent.
package com.calvatro.basics.pop;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.basics.pop.model.vo.PopAlipayVO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class PopAlipayClientService {
    private static final Logger LOG = LoggerFactory.getLogger(PopAlipayClientService.class);

    @Value("${api.pop.alipay.url:}")
    private String baseUrl;

    private final RestTemplate restTemplate = new RestTemplate();

    /** Calls the gateway path with the JSON body; the answer carries code ("0" = success), msg and data. */
    public PopAlipayVO exectue(String path, String body) {
        JSONObject answer = exec(path, body);
        PopAlipayVO vo = new PopAlipayVO();
        vo.setStatus(answer.getInteger("status"));
        vo.setCode(answer.getString("code"));
        vo.setMsg(answer.getString("msg"));
        vo.setData(answer.get("data"));
        return vo;
    }

    /** Calls the gateway path with the JSON body and answers the raw JSON (status, code, msg, data). */
    public JSONObject exec(String path, String body) {
        if (baseUrl == null || baseUrl.isEmpty()) {
            LOG.warn("Alipay gateway not configured (api.pop.alipay.url); call {} not sent", path);
            JSONObject answer = new JSONObject();
            answer.put("status", "-1");
            answer.put("code", "-1");
            answer.put("msg", "Alipay gateway not configured");
            return answer;
        }
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        String text = restTemplate.postForObject(baseUrl + path, new HttpEntity<>(body, headers), String.class);
        return JSON.parseObject(text);
    }
}
