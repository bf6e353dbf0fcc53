/*
 * Holds three optional string values, storeCode, storeName and alipayActivityId. Nothing here
 * trims, checks or defaults them, so null, empty and blank strings all reach the code that reads
 * the getters unchanged.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class AlipayStoreQueryVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String storeCode;
    private String storeName;
    private String alipayActivityId;

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getAlipayActivityId() {
        return alipayActivityId;
    }

    public void setAlipayActivityId(String alipayActivityId) {
        this.alipayActivityId = alipayActivityId;
    }
}
