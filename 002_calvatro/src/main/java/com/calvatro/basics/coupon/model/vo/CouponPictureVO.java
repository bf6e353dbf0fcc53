/*
 * Serializable bean pairing a picture URL with an Integer type and a String resource id, all
 * stored as given.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class CouponPictureVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * No format check runs on pictureUrl, so an empty or malformed string is kept as is.
     */
    private String pictureUrl;
    private Integer type;
    private String resourceId;

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }
}
