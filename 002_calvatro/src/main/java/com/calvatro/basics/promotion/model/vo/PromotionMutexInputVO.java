/*
 * Pairs a promotion type code with a scope id as the two inputs of a mutex query; both start null
 * and are stored as given.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;

public class PromotionMutexInputVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer promType;
    private Long scopeId;

    public Integer getPromType() {
        return promType;
    }

    public void setPromType(Integer promType) {
        this.promType = promType;
    }

    public Long getScopeId() {
        return scopeId;
    }

    public void setScopeId(Long scopeId) {
        this.scopeId = scopeId;
    }

}
