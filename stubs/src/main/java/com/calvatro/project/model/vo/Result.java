// Stand-in for the platform's plain web result: code ("0" success, "-1" failure) and message.
package com.calvatro.project.model.vo;

import java.io.Serializable;

public class Result implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String SUCCESS = "0";
    public static final String FAILURE = "-1";
    /** The shared success result (do not modify). */
    public static final Result OK = new Result(SUCCESS, "success");

    private String code = SUCCESS;
    private String message;

    public Result() {
    }

    public Result(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public static Result error(String message) {
        return new Result(FAILURE, message);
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

    public boolean isSuccess() {
        return SUCCESS.equals(code);
    }
}
