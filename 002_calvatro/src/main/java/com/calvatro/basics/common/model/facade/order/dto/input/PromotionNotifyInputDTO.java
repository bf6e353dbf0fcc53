/*
 * Serializable notice of a promotion outcome. It holds a source code string and two Integer codes,
 * type and status, each with a plain getter and setter and no checks on any value.
 */
package com.calvatro.basics.common.model.facade.order.dto.input;

import java.io.Serializable;

/**
 * Notice of a promotion outcome for an order.
 */
public class PromotionNotifyInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sourceCode;
    /**
     * Integer wrappers let type and status stay null when unset, where int fields would read as 0.
     */
    private Integer type;
    private Integer status;

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
