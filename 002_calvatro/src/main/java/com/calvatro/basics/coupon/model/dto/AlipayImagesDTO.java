/*
 * Pairs an image URL with an aftsFileId for the same entry; both are plain strings, and nothing
 * here checks that they match or that either is set.
 */
package com.calvatro.basics.coupon.model.dto;

import java.io.Serializable;

public class AlipayImagesDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String imageUrl;
    private String aftsFileId;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAftsFileId() {
        return aftsFileId;
    }

    public void setAftsFileId(String aftsFileId) {
        this.aftsFileId = aftsFileId;
    }
}
