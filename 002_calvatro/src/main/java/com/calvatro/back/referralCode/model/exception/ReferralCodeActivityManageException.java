/*
 * Unchecked exception for referral code activity management that can carry a string error code
 * beside its message, and optionally a cause; the one-argument constructor leaves the code null.
 */
package com.calvatro.back.referralCode.model.exception;

public class ReferralCodeActivityManageException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private String code;

    public ReferralCodeActivityManageException(String message) {
        super(message);
    }

    public ReferralCodeActivityManageException(String code, String message) {
        super(message);
        this.code = code;
    }

    public ReferralCodeActivityManageException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
