// Stand-in for the sign-in client's store right of an employee.
package com.calvatro.user.client.model.dto;

import java.io.Serializable;

public class AuthStoreDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long storeId;
    private String storeName;
    private Long merchantId;
    private String storeStatus;

    public Long getStoreId() { return storeId; }

    public void setStoreId(Long storeId) { this.storeId = storeId; }

    public String getStoreName() { return storeName; }

    public void setStoreName(String storeName) { this.storeName = storeName; }

    public Long getMerchantId() { return merchantId; }

    public void setMerchantId(Long merchantId) { this.merchantId = merchantId; }

    public String getStoreStatus() { return storeStatus; }

    public void setStoreStatus(String storeStatus) { this.storeStatus = storeStatus; }
}
