/*
 * Returns only an Integer status code for a point grant; no status values are defined in this
 * bean, and it is null until set.
 */
package com.calvatro.basics.common.model.facade.user.dto;

import java.io.Serializable;

/**
 * Outcome of a point grant.
 */
public class GrantPointOutDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer status;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
