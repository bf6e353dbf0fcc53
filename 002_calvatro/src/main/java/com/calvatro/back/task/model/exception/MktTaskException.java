/*
 * Unchecked exception carrying only a message, with no code or cause.
 */
package com.calvatro.back.task.model.exception;

public class MktTaskException extends RuntimeException {
    public MktTaskException(String message) {
        super(message);
    }
}
