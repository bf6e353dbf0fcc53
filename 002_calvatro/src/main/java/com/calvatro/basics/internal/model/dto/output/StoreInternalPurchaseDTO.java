/*
 * A serializable holder for three nullable values, an apply flag, a store id and an identyId, each
 * set and read directly with no checks or defaults.
 */
package com.calvatro.basics.internal.model.dto.output;

import java.io.Serializable;

public class StoreInternalPurchaseDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A Boolean rather than a boolean, so it stays null until set; unboxing a null here in a
     * condition such as if (dto.getApply()) throws NullPointerException.
     */
    private Boolean apply;
    private Long storeId;
    private Long identyId;

    public Boolean getApply() {
        return apply;
    }

    public void setApply(Boolean apply) {
        this.apply = apply;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Long getIdentyId() {
        return identyId;
    }

    public void setIdentyId(Long identyId) {
        this.identyId = identyId;
    }
}
