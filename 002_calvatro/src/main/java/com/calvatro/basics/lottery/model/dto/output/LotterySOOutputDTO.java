/*
 * Serializable outcome holder with a Boolean flag and an error message; the flag is boxed, so code
 * that unboxes it before it is set gets a NullPointerException.
 */
package com.calvatro.basics.lottery.model.dto.output;

import java.io.Serializable;

public class LotterySOOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Boolean flag;
    private String errorMessage;

    public Boolean getFlag() {
        return flag;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
