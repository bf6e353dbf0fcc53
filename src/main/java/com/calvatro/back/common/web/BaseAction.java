/*
 * Base class for the back-office controllers. It supplies a binder hook that filters XSS from
 * bound String values, and helpers that wrap results in a JsonResult. Success results use code "0"
 * and failures use "-1". Messages are resolved through I18nUtils, except in returnSuccess, which
 * sets a fixed literal message.
 */
package com.calvatro.back.common.web;

import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.basics.utils.JsonResult;
import com.calvatro.global.utils.text.TextUtils;

import java.beans.PropertyEditorSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;

public class BaseAction {
	private static Logger LOGGER = LoggerFactory.getLogger(BaseAction.class);

    @InitBinder
    protected void initBinder(WebDataBinder binder) {
        // Applies to every String field bound through the WebDataBinder in subclasses, such as
        // request parameters. Bodies read via @RequestBody are converted by message converters and
        // are not routed through this editor.
        binder.registerCustomEditor(String.class, new SafeStringEditor());
    }

    private static class SafeStringEditor extends PropertyEditorSupport {
        @Override
        public void setAsText(String text) {
            // null and empty input are passed through unchanged, so the filter never sees them.
            if (text == null || text.isEmpty()) {
                setValue(text);
            } else {
                String value = TextUtils.filterXssText(text);
                setValue(value);
                // A warning is logged only when filtering actually changed the text, recording
                // both the original and the replacement.
                if (!text.equals(value)) {
                	LOGGER.warn("无效的输入={}将被替换为={}", text, value);
                }
            }
        }

    }

    public <T> JsonResult<T> successReturnObject(T data) {
        JsonResult<T> jsonResult = new JsonResult<>();
        jsonResult.setCode("0");
        // The message is the localized text for a fixed key, not a caller-supplied string.
        jsonResult.setMessage(I18nUtils.getI18n("promotion.successful_operation"));
        jsonResult.setData(data);
        return jsonResult;
    }

    public <T> JsonResult<T> failReturnObject(String msg) {
        JsonResult<T> jsonResult = new JsonResult<>();
        jsonResult.setCode("-1");
        // msg is used as an i18n key; the data field is left unset.
        jsonResult.setMessage(I18nUtils.getI18n(msg));
        return jsonResult;
    }
    /**
     * Lets callers choose any code, with msg resolved as an i18n key.
     */
    protected <T> JsonResult<T> generateJsonResult(String code,String msg,T data){
        JsonResult<T> jsonResult = new JsonResult<T>();
        jsonResult.setCode(code);
        jsonResult.setMessage(I18nUtils.getI18n(msg));
        jsonResult.setData(data);
        return jsonResult;
    }

    protected <T> JsonResult<T> returnSuccess(T data){
        JsonResult<T> jsonResult = new JsonResult<T>();
        jsonResult.setCode("0");
        // Unlike successReturnObject, this message is not localized.
        jsonResult.setMessage("操作成功");
        jsonResult.setData(data);

        return jsonResult;
    }
}
