/*
 * Serializable result holder that pairs a code and an error message with a nullable Boolean flag,
 * which can be read either raw or as a null-safe primitive.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;

public class ServiceMsgVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String errorMessage;
    private Boolean flag;

    /**
     * Null counts as false here, so there is no unboxing NullPointerException; getFlag still lets
     * callers tell null apart from false.
     */
    public boolean isFlag() {
        return Boolean.TRUE.equals(flag);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Boolean getFlag() {
        return flag;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

}
