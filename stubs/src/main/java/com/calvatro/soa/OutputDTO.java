// Stand-in for the platform's SOA call output: result code ("0" is success), data and messages.
package com.calvatro.soa;

import java.io.Serializable;

public class OutputDTO<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String SUCCESS_CODE = "0";
    private String code;
    private T data;
    private String errorMessage;
    private String successMsg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getSuccessMsg() {
        return successMsg;
    }

    public void setSuccessMsg(String successMsg) {
        this.successMsg = successMsg;
    }

    public boolean isServiceSucceed() {
        return SUCCESS_CODE.equals(code);
    }

    @Override
    public String toString() {
        return "OutputDTO{code=" + code + ", data=" + data + ", errorMessage=" + errorMessage + "}";
    }
}
