/*
 * Gathers display and pricing data for one item into a mutable Serializable bean: image, icon text
 * and colour strings, a Boolean flag, a list of GrouponSummaryOutputVO, ids, three BigDecimal
 * prices, a member count, a title, start and end Dates, a type code, a code and a name. Each
 * accessor passes its value straight through, so lists and Dates are shared with the caller rather
 * than copied, and no relation among the prices or the dates is enforced.
 */
package com.calvatro.basics.patchgroupon.model.dto.output;

import com.calvatro.basics.patchgroupon.model.vo.GrouponSummaryOutputVO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class MerchantProductDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String picUrl;
    private String iconText;
    private String iconUrl;
    /**
     * bgColor and fontColor are free strings; no colour format is checked.
     */
    private String bgColor;
    private String fontColor;
    /**
     * A Boolean rather than a boolean, so it can be null; writing if (getCanAreaSold()) throws
     * NullPointerException when it was never set.
     */
    private Boolean canAreaSold;
    /**
     * The list passed in is kept as is, so later changes the caller makes to it show through the
     * getter.
     */
    private List<GrouponSummaryOutputVO> summaryOutputVOs;
    private Long refPatchGrouponTheme;
    private Long mpId;
    /**
     * grouponPrice, activityPrice and salePrice are independent; nothing here requires one to be
     * lower than another.
     */
    private BigDecimal grouponPrice;
    private BigDecimal activityPrice;
    private Integer groupMembers;
    private String activityTitle;
    /**
     * effStartDate and effEndDate are mutable Dates held by reference; calling setTime on a
     * returned Date changes this object, and no check keeps the start before the end.
     */
    private Date effStartDate;
    private Date effEndDate;
    /**
     * A raw Integer code; this class defines no allowed values for it.
     */
    private Integer type;
    private String mpCode;
    private String name;
    private BigDecimal salePrice;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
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

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public Boolean getCanAreaSold() {
        return canAreaSold;
    }

    public void setCanAreaSold(Boolean canAreaSold) {
        this.canAreaSold = canAreaSold;
    }

    public List<GrouponSummaryOutputVO> getSummaryOutputVOs() {
        return summaryOutputVOs;
    }

    public void setSummaryOutputVOs(List<GrouponSummaryOutputVO> summaryOutputVOs) {
        this.summaryOutputVOs = summaryOutputVOs;
    }

    public Long getRefPatchGrouponTheme() {
        return refPatchGrouponTheme;
    }

    public void setRefPatchGrouponTheme(Long refPatchGrouponTheme) {
        this.refPatchGrouponTheme = refPatchGrouponTheme;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public BigDecimal getGrouponPrice() {
        return grouponPrice;
    }

    public void setGrouponPrice(BigDecimal grouponPrice) {
        this.grouponPrice = grouponPrice;
    }

    public BigDecimal getActivityPrice() {
        return activityPrice;
    }

    public void setActivityPrice(BigDecimal activityPrice) {
        this.activityPrice = activityPrice;
    }

    public Integer getGroupMembers() {
        return groupMembers;
    }

    public void setGroupMembers(Integer groupMembers) {
        this.groupMembers = groupMembers;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public Date getEffStartDate() {
        return effStartDate;
    }

    public void setEffStartDate(Date effStartDate) {
        this.effStartDate = effStartDate;
    }

    public Date getEffEndDate() {
        return effEndDate;
    }

    public void setEffEndDate(Date effEndDate) {
        this.effEndDate = effEndDate;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getMpCode() {
        return mpCode;
    }

    public void setMpCode(String mpCode) {
        this.mpCode = mpCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(BigDecimal salePrice) {
        this.salePrice = salePrice;
    }
}
