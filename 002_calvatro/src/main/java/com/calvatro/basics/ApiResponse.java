/*
 * Wraps the answer of a front call. status holds the wire code of a Status value as a string, code
 * holds an optional numeric error code, and message and data carry the rest. The no-argument and
 * data constructors mark success. The status constructors take the outcome and a message, and only
 * the three-argument one sets code; otherwise code stays null.
 */
package com.calvatro.basics;

import java.io.Serializable;

/**
 * Answer of a front call: a status, an optional error code and message, and the data.
 */
public class ApiResponse<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Outcome of a call; the code is its text on the wire. */
    public enum Status {
        SUCCESS("0"), WARN("1"), ERROR("-1");

        private final String code;

        Status(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    private String status;
    private Integer code;
    private String message;
    private T data;

    public ApiResponse() {
        this.status = Status.SUCCESS.getCode();
    }

    public ApiResponse(T data) {
        this();
        this.data = data;
    }

    /**
     * Leaves data null and stores the status as its code text, so getStatus returns "-1" for
     * ERROR, not the enum.
     */
    public ApiResponse(Status status, String message) {
        this.status = status.getCode();
        this.message = message;
    }

    /**
     * Delegates to the two-argument constructor first, then adds the numeric code.
     */
    public ApiResponse(Status status, Integer code, String message) {
        this(status, message);
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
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
