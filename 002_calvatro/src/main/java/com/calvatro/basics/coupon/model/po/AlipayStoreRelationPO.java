/*
 * Serializable record linking a string activity id to a shop id and a store id, plus its own Long
 * id, with plain getters and setters and no checks.
 */
package com.calvatro.basics.coupon.model.po;

import java.io.Serializable;

public class AlipayStoreRelationPO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String activityId;
    /**
     * shopId and storeId are separate strings; nothing here ties one to the other or rejects empty
     * values.
     */
    private String shopId;
    private String storeId;
    private Long id;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
