// Stand-in for the platform's business exception: carries a result code and its parameters; the message is
// the text the code names in the optional message bundle (see OdyExceptionFactory), else the code and parameters.
package com.calvatro.exception.model;

public class OdyBusinessException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private final String code;
    private final Object[] params;

    public OdyBusinessException(String code, String message, Throwable cause, Object... params) {
        super(message, cause);
        this.code = code;
        this.params = params == null ? new Object[0] : params;
    }

    public String getCode() { return code; }

    public Object[] getParams() { return params.clone(); }
}
