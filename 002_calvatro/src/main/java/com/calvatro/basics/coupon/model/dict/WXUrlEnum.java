package com.calvatro.basics.coupon.model.dict;

/**
 * WeChat card API addresses; ACCESS_TOKEN (or TOKEN) is replaced by the caller.
 */
public enum WXUrlEnum {
    /**
     * ACCESS_TOKEN in the query string is literal placeholder text. Callers must substitute a real
     * token before sending a request.
     */
    CREATE_CARD("https://api.weixin.qq.com/card/create?access_token=ACCESS_TOKEN"),
    USE_CARD("https://api.weixin.qq.com/card/code/consume?access_token=ACCESS_TOKEN");

    private final String url;

    WXUrlEnum(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
