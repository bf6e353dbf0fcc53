/*
 * Reads promotion page configuration entries from PageInfoManager under the "promotion" scope and
 * returns them as plain strings, strings with defaults, booleans, or fastjson objects.
 * getValue(key) is the base read, and getValue with a default, jsonObject and isValidConfig all
 * build on it, while childJsonObject reads every child entry of a parent key. Stored text is
 * shaped by convertObj: JSON objects become objects of arrays, JSON arrays become arrays, and
 * scalars or anything that fails to parse fall back to an i18n-converted string. The only state is
 * the injected manager.
 */
package com.calvatro.back.osc.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Objects;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.promotion.business.common.constant.OscConstant;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.project.support.config.page.PageInfo;
import com.calvatro.project.support.config.page.PageInfoManager;
import com.calvatro.user.client.api.EmployeeContainer;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.codehaus.jettison.json.JSONTokener;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 页面信息UI相关管理实现
 * </p>
 */
@Service("oscPageInfoManage")
public class OscPageInfoManageImpl implements OscPageInfoManage {

    private Logger logger = LogUtils.getLogger(getClass());

    @Resource
    private PageInfoManager pageInfoManager;

    @Override
    public String getValue(String key) {
        // A null or blank key returns null without any lookup, and a stored blank value also
        // returns null, so callers cannot tell a missing entry from an empty one.
        if (StringUtils.isNotBlank(key)) {
            PageInfo pageInfo = pageInfoManager.getByKey(OscConstant.BASICS_PROMOTION, key);
            if (pageInfo != null && StringUtils.isNotBlank(pageInfo.getValue())) {
                return I18nUtils.convertI18n(pageInfo.getValue(), String.class);
            }
        }
        return null;
    }


    @Override
    public String getValue(String key, String defaultValue) {
        String result = getValue(key);
        // Null here covers a blank key, a missing entry and a blank stored value; each of them
        // yields defaultValue.
        if (result == null) {
            result = defaultValue;
        }
        return result;
    }


    @Override
    public JSONObject jsonObject(String key) {
        String result = getValue(key);
        if(result != null) {
            JSONObject jsonResult = new JSONObject();
            // The value goes through convertObj, so the "result" field may hold a string, an array
            // or an object, and "code" is always "0" when a value exists.
            jsonResult.put(OscConstant.RESULT, convertObj(result));
            jsonResult.put("code", "0");
            return jsonResult;
        }
        return null;
    }

    @Override
    public JSONObject childJsonObject(String parentKey) {
        List<PageInfo> pageInfoList = pageInfoManager.listByParentKey(OscConstant.BASICS_PROMOTION, parentKey);
        if(CollectionUtils.isNotEmpty(pageInfoList)) {
            JSONObject jsonResult = new JSONObject();
            // Each child value is converted separately, and if two children share a key, the later
            // one in list order overwrites the earlier.
            pageInfoList.forEach(item -> jsonResult.put(item.getKey(), convertObj(item.getValue())));

            // platformId is put after the children, so a child entry whose key is "platformId" is
            // replaced by the domain's platform id.
            jsonResult.put(OscConstant.PLATFORM_ID, EmployeeContainer.getDomainInfo().getPlatformId());
            return jsonResult;
        }
        return null;
    }

    @Override
    public Boolean isValidConfig(String key) {
        String value = getValue(key);
        // Only the exact string "1" counts as enabled; "0", "true", a blank value and a missing
        // entry all give FALSE.
        if (value != null && OscConstant.CONFIG_YES.equals(value)) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    private Object convertObj(String value) {
        try {
            if(Objects.equal("", value)){
                return value;
            }
            // The jettison tokener is used only to see what kind of value comes first, and
            // fastjson then does the actual parsing.
            Object listArray = new JSONTokener(value).nextValue();
            if (listArray instanceof org.codehaus.jettison.json.JSONObject) {
                Map<String, Object> map = JSONObject.parseObject(value, Map.class);
                JSONObject internalObj = new JSONObject();
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    // Each member is turned back into text and parsed as an array, so {"a":[1,2]}
                    // becomes {"a":[1,2]}, while {"a":"x"} or a null member throws here and the
                    // outer catch returns the whole value as a string.
                    String v = entry.getValue().toString();
                    internalObj.put(entry.getKey(), JSONArray.parseArray(v));
                }
                return internalObj;
            } else if (listArray instanceof org.codehaus.jettison.json.JSONArray) {
                try {
                    return JSONArray.parseArray(value);

                } catch (Exception e) {
                    OdyExceptionFactory.log(e);
                    // Text that jettison reads as an array but fastjson rejects is logged and
                    // returned as a string instead.
                    return I18nUtils.convertI18n(value, String.class);
                }
            } else {
                // Scalars such as "abc" or 5 take this branch and come back as i18n-converted
                // strings.
                return I18nUtils.convertI18n(value, String.class);
            }
        } catch (Exception e) {
            // Malformed JSON or any failure in the object branch is logged, and the caller still
            // gets the string form instead of an exception.
            OdyExceptionFactory.log(e);
            return I18nUtils.convertI18n(value, String.class);
        }
    }
}
