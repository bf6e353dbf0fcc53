/*
 * Describes one picture entry as plain properties: an id, a flag, a refTheme and refType, the
 * picture URL and title, a main-picture marker and an index. Nothing here validates or orders
 * entries; each setter stores its value as given.
 */
package com.calvatro.basics.selection.model.vo;

import java.io.Serializable;

public class ImageViewVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer flag;
    private Long id;
    private Long refTheme;
    private Integer refType;
    private String mpPicUrl;
    private String mpPicTitle;
    /**
     * isMainPic is an Integer, not a boolean, so it can hold any number the caller sets, and null
     * when unset.
     */
    private Integer isMainPic;
    /**
     * picIndex is only stored; sorting a list of entries by it is left to the code that reads
     * them.
     */
    private Integer picIndex;

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getMpPicUrl() {
        return mpPicUrl;
    }

    public void setMpPicUrl(String mpPicUrl) {
        this.mpPicUrl = mpPicUrl;
    }

    public String getMpPicTitle() {
        return mpPicTitle;
    }

    public void setMpPicTitle(String mpPicTitle) {
        this.mpPicTitle = mpPicTitle;
    }

    public Integer getIsMainPic() {
        return isMainPic;
    }

    public void setIsMainPic(Integer isMainPic) {
        this.isMainPic = isMainPic;
    }

    public Integer getPicIndex() {
        return picIndex;
    }

    public void setPicIndex(Integer picIndex) {
        this.picIndex = picIndex;
    }
}
