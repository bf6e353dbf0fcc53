/*
 * Holds an Alipay shop's id and name, both as strings.
 */
package com.calvatro.basics.coupon.model;

import java.io.Serializable;

/**
 * Both fields stay null until set.
 */
public class ShopInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String shopId;
    private String shopName;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
}
