/*
 * Carries the share title, description and picture URL of an activity, all null until set.
 */
package com.calvatro.basics.common.model.vo;

import java.io.Serializable;

/**
 * Share texts and picture of an activity (refType and refThemeId name the activity).
 */
public class ShareVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Together with refType, identifies the activity. The id alone is not enough, because the type
     * tells which kind of activity it belongs to.
     */
    private Long refThemeId;
    private Integer refType;
    private String shareTitle;
    private String shareDesc;
    private String shareImgUrl;

    public Long getRefThemeId() {
        return refThemeId;
    }

    public void setRefThemeId(Long refThemeId) {
        this.refThemeId = refThemeId;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }
}
