/*
 * Output view of one activity image: its position index, title and URL, plus the refTheme and
 * refType it belongs to. It carries only part of MktActivityImagesPO's data and leaves out the
 * audit, company and deletion fields.
 */
package com.calvatro.basics.mkt.model.dto.output;

import java.io.Serializable;

public class MktActivityImagesOutputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * picIndex has no counterpart in MktActivityImagesPO, so a property copy by name from that
     * class would leave it null.
     */
    private Integer picIndex;
    private String mpPicTitle;
    private String mpPicUrl;
    private Long refTheme;
    private Integer refType;

    public Integer getPicIndex() {
        return picIndex;
    }

    public void setPicIndex(Integer picIndex) {
        this.picIndex = picIndex;
    }

    public String getMpPicTitle() {
        return mpPicTitle;
    }

    public void setMpPicTitle(String mpPicTitle) {
        this.mpPicTitle = mpPicTitle;
    }

    public String getMpPicUrl() {
        return mpPicUrl;
    }

    public void setMpPicUrl(String mpPicUrl) {
        this.mpPicUrl = mpPicUrl;
    }

    public Long getRefTheme() {
        return refTheme;
    }

    public void setRefTheme(Long refTheme) {
        this.refTheme = refTheme;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }
}
