/*
 * Holds a merchant as a Long merchantId and its merchantName, with plain accessors and no checks;
 * both stay null until set. The id has the same Long type as AlipayActivityInfo.belongMerchantId.
 */
package com.calvatro.basics.common.model.facade.merchant.dto;

import java.io.Serializable;

/**
 * A merchant organisation.
 */
public class MerchantOrgOutDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long merchantId;
    private String merchantName;

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }
}
