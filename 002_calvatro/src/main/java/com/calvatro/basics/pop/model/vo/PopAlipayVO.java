/*
 * Response holder with a numeric status, a string code, a message and an untyped data payload.
 * Because data is typed as Object, callers must cast it, and serializing the VO requires the
 * payload to be Serializable as well.
 */
package com.calvatro.basics.pop.model.vo;

import java.io.Serializable;

public class PopAlipayVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer status;
    private String code;
    private Object data;
    private String msg;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
