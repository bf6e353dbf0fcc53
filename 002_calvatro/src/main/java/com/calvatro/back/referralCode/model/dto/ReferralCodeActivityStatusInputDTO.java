/*
 * Input pairing an activity id with the status to give it; both values are boxed and stay null
 * until set.
 */
package com.calvatro.back.referralCode.model.dto;

import java.io.Serializable;

public class ReferralCodeActivityStatusInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
