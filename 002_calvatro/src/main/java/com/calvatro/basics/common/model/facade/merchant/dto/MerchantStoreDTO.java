/*
 * Holds a store's Long id and a merchantName String. MerchantStoreOutDTO returns a list of these,
 * and MerchantStoreInputDTO queries by the same kind of Long id.
 */
package com.calvatro.basics.common.model.facade.merchant.dto;

import java.io.Serializable;

/**
 * A store of a merchant.
 */
public class MerchantStoreDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String merchantName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }
}
