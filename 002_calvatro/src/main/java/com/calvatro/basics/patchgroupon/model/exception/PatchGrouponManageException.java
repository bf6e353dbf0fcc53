/*
 * Unchecked exception that carries an optional string code beside its message; the one-argument
 * constructor leaves the code null, so callers of getCode must handle null.
 */
package com.calvatro.basics.patchgroupon.model.exception;

public class PatchGrouponManageException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private String code;

    public PatchGrouponManageException(String message) {
        super(message);
    }

    public PatchGrouponManageException(String code, String message) {
        super(message);
        this.code = code;
    }

    public PatchGrouponManageException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
