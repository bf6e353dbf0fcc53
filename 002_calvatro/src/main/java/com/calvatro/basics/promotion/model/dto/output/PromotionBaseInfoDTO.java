/*
 * Base display and scope data for one promotion: id, type, theme name, content type, icon and
 * color settings, merchant names, and two integer lists for platforms and user scopes.
 */
package com.calvatro.basics.promotion.model.dto.output;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PromotionBaseInfoDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bgColor;
    private Integer contentType;
    private String fontColor;
    /**
     * iconText, iconUrl and iconWeight hold the same kinds of values as the equally named fields
     * in PromotionDTO and MPPreheatOutputDTO, but nothing here links them.
     */
    private String iconText;
    private String iconUrl;
    private String iconWeight;
    /**
     * merchantNameList is typed as List, so any List implementation can be stored, including an
     * unmodifiable one, and callers must not assume they can add to it.
     */
    private List<String> merchantNameList;
    /**
     * Declared as ArrayList rather than List, so the setter accepts only ArrayList instances, and
     * a result of Arrays.asList or List.of must first be copied into a new ArrayList.
     */
    private ArrayList<Integer> promPlatformList;
    private Integer promType;
    private Long promotionId;
    private String themeName;
    /**
     * Uses the same concrete ArrayList typing as promPlatformList, and the getter hands back the
     * live list, so adding to it changes this object.
     */
    private ArrayList<Integer> userScopeList;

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

    public List<String> getMerchantNameList() {
        return merchantNameList;
    }

    public void setMerchantNameList(List<String> merchantNameList) {
        this.merchantNameList = merchantNameList;
    }

    public ArrayList<Integer> getPromPlatformList() {
        return promPlatformList;
    }

    public void setPromPlatformList(ArrayList<Integer> promPlatformList) {
        this.promPlatformList = promPlatformList;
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

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public ArrayList<Integer> getUserScopeList() {
        return userScopeList;
    }

    public void setUserScopeList(ArrayList<Integer> userScopeList) {
        this.userScopeList = userScopeList;
    }

}
