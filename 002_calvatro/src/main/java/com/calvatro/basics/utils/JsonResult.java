/*
 * Generic serializable envelope carrying code, message and data. Because code starts at "0", a
 * result built by success or by the constructor reports success until setCode changes it.
 */
package com.calvatro.basics.utils;

import java.io.Serializable;

/**
 * Response envelope of the controllers: code "0" means success, "-1" failure.
 */
public class JsonResult<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code = "0";
    private String message;
    private T data;

    public static <T> JsonResult<T> success(T data) {
        JsonResult<T> result = new JsonResult<>();
        // The message is looked up through I18nUtils in the request's language; a key the bundle
        // lacks comes back as the key text itself.
        result.setMessage(I18nUtils.getI18n("promotion.successful_operation"));
        result.setData(data);
        return result;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
