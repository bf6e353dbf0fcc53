package com.calvatro.back.osc;

import com.alibaba.fastjson.JSONObject;

/**
 * Page configuration values of the promotion module, by key.
 */
public interface OscPageInfoManage {

    String getValue(String key);

    String getValue(String key, String defaultValue);

    JSONObject jsonObject(String key);

    JSONObject childJsonObject(String parentKey);

    /**
     * Returns a boxed Boolean; unboxing a null result would throw.
     */
    Boolean isValidConfig(String key);
}
