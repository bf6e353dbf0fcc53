/*
 * Display data for one promotion entry tied to an mp: background and font colors, icon text, url
 * and weight, a description, a front promotion type code and a start time. Every field is nullable
 * and set through plain accessors.
 */
package com.calvatro.basics.promotion.model.dto.output;

import java.io.Serializable;
import java.util.Date;

public class MPPreheatOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bgColor;
    private String description;
    private String fontColor;
    private Integer frontPromotionType;
    private String iconText;
    private String iconUrl;
    /**
     * iconWeight is a String, not a number, so any ordering by it compares text, and "10" sorts
     * before "9".
     */
    private String iconWeight;
    private Long mpId;
    /**
     * java.util.Date is mutable and the accessors pass the same instance in and out, so changing
     * the returned Date changes this object's start time too.
     */
    private Date startTime;

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public Integer getFrontPromotionType() {
        return frontPromotionType;
    }

    public void setFrontPromotionType(Integer frontPromotionType) {
        this.frontPromotionType = frontPromotionType;
    }

    public String getIconText() {
        return iconText;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconWeight() {
        return iconWeight;
    }

    public void setIconWeight(String iconWeight) {
        this.iconWeight = iconWeight;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

}
