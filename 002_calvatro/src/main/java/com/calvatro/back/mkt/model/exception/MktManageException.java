/*
 * Unchecked exception with a message only, no code or cause.
 */
package com.calvatro.back.mkt.model.exception;

public class MktManageException extends RuntimeException {
    public MktManageException(String message) {
        super(message);
    }
}
