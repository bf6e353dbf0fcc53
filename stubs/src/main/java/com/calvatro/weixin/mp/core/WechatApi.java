// Stand-in for the platform's WeChat official-account API (com.calvatro.weixin.mp.core.WechatApi), a server this
// program can't reach: getToken answers the access token the setting stubs.wechat.access-token names, or else a
// token made here and kept for two hours, as WeChat's tokens are.
package com.calvatro.weixin.mp.core;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class WechatApi {

    private static volatile String configured = "";
    private static String token;
    private static long expiresAt;

    @Value("${stubs.wechat.access-token:}")
    public void setConfigured(String value) {
        configured = value == null ? "" : value.trim();
    }

    public static synchronized String getToken() {
        if (!configured.isEmpty()) {
            return configured;
        }
        long now = System.currentTimeMillis();
        if (token == null || now >= expiresAt) {
            token = "local-" + UUID.randomUUID().toString().replace("-", "");
            expiresAt = now + 7_200_000L;
        }
        return token;
    }
}
