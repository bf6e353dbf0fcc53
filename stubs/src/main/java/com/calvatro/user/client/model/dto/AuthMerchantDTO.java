// Stand-in for the sign-in client's merchant right of an employee.
package com.calvatro.user.client.model.dto;

import java.io.Serializable;

public class AuthMerchantDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long merchantId;
    private String merchantName;

    public Long getMerchantId() { return merchantId; }

    public void setMerchantId(Long merchantId) { this.merchantId = merchantId; }

    public String getMerchantName() { return merchantName; }

    public void setMerchantName(String merchantName) { this.merchantName = merchantName; }
}
