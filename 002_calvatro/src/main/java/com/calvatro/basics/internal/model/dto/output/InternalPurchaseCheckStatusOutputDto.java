/*
 * Reports a status check: a status code, a failure cause text, and the user and purchase ids it
 * concerns. It has a userId like InternalPurchaseCheckStatusInputDto. That input carries a list of
 * purchase ids, whereas this holds a single purchaseId.
 */
package com.calvatro.basics.internal.model.dto.output;

import java.io.Serializable;

public class InternalPurchaseCheckStatusOutputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer status;
    private String failureCause;
    private Long userId;
    private Long purchaseId;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getFailureCause() {
        return failureCause;
    }

    public void setFailureCause(String failureCause) {
        this.failureCause = failureCause;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(Long purchaseId) {
        this.purchaseId = purchaseId;
    }
}
