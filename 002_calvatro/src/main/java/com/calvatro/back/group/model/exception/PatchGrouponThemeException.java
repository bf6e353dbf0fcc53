/*
 * Unchecked exception for patch-groupon theme errors that can carry a string code beside the
 * message, plus an optional cause; getCode returns null when the one-argument constructor was
 * used.
 */
package com.calvatro.back.group.model.exception;

public class PatchGrouponThemeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private String code;

    public PatchGrouponThemeException(String message) {
        super(message);
    }

    public PatchGrouponThemeException(String code, String message) {
        super(message);
        this.code = code;
    }

    public PatchGrouponThemeException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
