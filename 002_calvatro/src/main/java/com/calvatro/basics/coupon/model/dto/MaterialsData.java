/*
 * Holds one material entry made of an integer media type, an aftsFileId, text, an image URL and a
 * field name. It has no logic. Nothing here ties mediaType to which of the other fields is filled,
 * so a reader must check each field for null.
 */
package com.calvatro.basics.coupon.model.dto;

import java.io.Serializable;

public class MaterialsData implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer mediaType;
    private String aftsFileId;
    private String text;
    private String imageUrl;
    private String field;

    public Integer getMediaType() {
        return mediaType;
    }

    public void setMediaType(Integer mediaType) {
        this.mediaType = mediaType;
    }

    public String getAftsFileId() {
        return aftsFileId;
    }

    public void setAftsFileId(String aftsFileId) {
        this.aftsFileId = aftsFileId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }
}
