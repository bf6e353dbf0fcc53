/*
 * Links a store id to a shop id, both kept as strings.
 */
package com.calvatro.basics.coupon.model;

import java.io.Serializable;

public class ShopRelation implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The store id is a String here, although other classes hold store ids as Long values.
     */
    private String storeId;
    private String shopId;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
