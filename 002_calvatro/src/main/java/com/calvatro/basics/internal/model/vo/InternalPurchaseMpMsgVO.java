/*
 * A serializable bean of four String fields, promPrice, failureMsg, mpCode and mpName, each set
 * and read directly with no checks.
 */
package com.calvatro.basics.internal.model.vo;

import java.io.Serializable;

public class InternalPurchaseMpMsgVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The price is held as text, so any arithmetic first needs a parse such as new
     * BigDecimal(promPrice), which throws NumberFormatException on non-numeric text or an empty
     * string and NullPointerException on null.
     */
    private String promPrice;
    /**
     * Free text stored as given; null and empty are both possible.
     */
    private String failureMsg;
    private String mpCode;
    private String mpName;

    public String getPromPrice() {
        return promPrice;
    }

    public void setPromPrice(String promPrice) {
        this.promPrice = promPrice;
    }

    public String getFailureMsg() {
        return failureMsg;
    }

    public void setFailureMsg(String failureMsg) {
        this.failureMsg = failureMsg;
    }

    public String getMpCode() {
        return mpCode;
    }

    public void setMpCode(String mpCode) {
        this.mpCode = mpCode;
    }

    public String getMpName() {
        return mpName;
    }

    public void setMpName(String mpName) {
        this.mpName = mpName;
    }
}
