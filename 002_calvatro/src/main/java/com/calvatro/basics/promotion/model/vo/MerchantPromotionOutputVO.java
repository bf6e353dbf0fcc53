/*
 * Describes how one promotion is shown: its id and type codes together with icon text, icon URL,
 * icon weight, and font and background colours, all kept as given.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;

public class MerchantPromotionOutputVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * bgColor, fontColor and iconWeight are plain strings, so no colour or weight format is parsed
     * or checked here; whatever text the setter receives is returned unchanged.
     */
    private String bgColor;
    /**
     * contentType and promType are Integer codes that start null; no set of allowed values is
     * enforced.
     */
    private Integer contentType;
    private String fontColor;
    private String iconText;
    private String iconUrl;
    private String iconWeight;
    private Integer promType;
    private Long promotionId;

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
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

    public Integer getPromType() {
        return promType;
    }

    public void setPromType(Integer promType) {
        this.promType = promType;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

}
