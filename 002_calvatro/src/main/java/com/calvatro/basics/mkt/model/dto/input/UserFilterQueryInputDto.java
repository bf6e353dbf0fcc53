/*
 * Query input carrying only a customer id, which stays null until set, so callers must check it
 * before unboxing.
 */
package com.calvatro.basics.mkt.model.dto.input;

import java.io.Serializable;

public class UserFilterQueryInputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long customerId;

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }
}
