/*
 * Carries only a Long id; a null id is stored as is, with no check here.
 */
package com.calvatro.basics.common.model.facade.merchant.dto;

import java.io.Serializable;

/**
 * Query of a store by id.
 */
public class MerchantStoreInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
