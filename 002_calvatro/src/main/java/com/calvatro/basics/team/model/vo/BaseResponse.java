package com.calvatro.basics.team.model.vo;

import java.io.Serializable;

/** Answer envelope of the remote team and search services: a code ("200" for success), an error text and the data. */
public class BaseResponse<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A string, compared as text: success here is "200", not the "0" that JsonResult uses.
     */
    private String code;
    private String errorMsg;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
