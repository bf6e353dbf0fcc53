/*
 * Bundles two nullable Boolean flags with an order code and a result description in a Serializable
 * bean with pass-through accessors.
 */
package com.calvatro.basics.patchgroupon.model.dto.output;

import java.io.Serializable;

public class PatchGrouponCheckOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both flags can be null as well as true or false, so test them with Boolean.TRUE.equals
     * rather than by unboxing.
     */
    private Boolean returnResult;
    private Boolean redirectFlag;
    /**
     * Stored as given; a null or empty code is accepted.
     */
    private String orderCode;
    private String checkResultDesc;

    public Boolean getReturnResult() {
        return returnResult;
    }

    public void setReturnResult(Boolean returnResult) {
        this.returnResult = returnResult;
    }

    public Boolean getRedirectFlag() {
        return redirectFlag;
    }

    public void setRedirectFlag(Boolean redirectFlag) {
        this.redirectFlag = redirectFlag;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getCheckResultDesc() {
        return checkResultDesc;
    }

    public void setCheckResultDesc(String checkResultDesc) {
        this.checkResultDesc = checkResultDesc;
    }
}
