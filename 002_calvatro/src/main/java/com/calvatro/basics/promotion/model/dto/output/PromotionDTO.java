/*
 * Full description of one promotion: identity, title and descriptions, type codes, status,
 * validity window, prices, purchase limits, gift settings, icon and color display values, and a
 * list of PromotionRuleDTO rules. Each field is held as given, with plain accessors and no
 * validation or derived values.
 */
package com.calvatro.basics.promotion.model.dto.output;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class PromotionDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bgColor;
    private Integer contentType;
    private Date createTime;
    /**
     * descriptions, ruleDesc and promTitle are three separate text fields, and none is built from
     * the others.
     */
    private String descriptions;
    /**
     * createTime, startTime and endTime are mutable Date instances shared with callers through the
     * accessors, and no check keeps startTime before endTime.
     */
    private Date endTime;
    private String fontColor;
    private Integer frontPromotionType;
    /**
     * giftLimit4Multy, giftType, giveAwayIcon and giveAwayIconText are stored independently, no
     * accessor derives one from another, and giveAwayIconText is separate from iconText.
     */
    private Integer giftLimit4Multy;
    private Integer giftType;
    private Integer giveAwayIcon;
    private String giveAwayIconText;
    private String iconText;
    private String iconUrl;
    private String iconWeight;
    /**
     * individualLimitNum and totalLimitNum are independent nullable Integers, and nothing here
     * requires the individual limit to stay at or below the total.
     */
    private Integer individualLimitNum;
    private Integer isSeckill;
    /**
     * isSuperposition and superposition are two separate fields with separate accessors, so
     * setting one leaves the other unchanged, and JavaBeans introspection reports them as two
     * properties, isSuperposition and superposition.
     */
    private Boolean isSuperposition;
    /**
     * promPrice and startPrice are not computed from ruleList or from each other, so each must be
     * set explicitly.
     */
    private BigDecimal promPrice;
    private String promTitle;
    private Long promotionId;
    private Integer promotionOverlimitType;
    private Integer promotionType;
    private String ruleDesc;
    /**
     * ruleList keeps the caller's list reference, so adding to the list returned by getRuleList
     * changes this promotion's rules.
     */
    private List<PromotionRuleDTO> ruleList;
    private BigDecimal startPrice;
    private Date startTime;
    /**
     * status, isSeckill, promotionOverlimitType, userType and the other Integer codes are plain
     * numbers with no range check, and null stands for unset.
     */
    private Integer status;
    /**
     * A primitive boolean, so it defaults to false and can never be null, unlike the Boolean
     * isSuperposition, which starts null.
     */
    private boolean superposition;
    private Integer totalLimitNum;
    private Integer userType;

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

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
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

    public Integer getGiftLimit4Multy() {
        return giftLimit4Multy;
    }

    public void setGiftLimit4Multy(Integer giftLimit4Multy) {
        this.giftLimit4Multy = giftLimit4Multy;
    }

    public Integer getGiftType() {
        return giftType;
    }

    public void setGiftType(Integer giftType) {
        this.giftType = giftType;
    }

    public Integer getGiveAwayIcon() {
        return giveAwayIcon;
    }

    public void setGiveAwayIcon(Integer giveAwayIcon) {
        this.giveAwayIcon = giveAwayIcon;
    }

    public String getGiveAwayIconText() {
        return giveAwayIconText;
    }

    public void setGiveAwayIconText(String giveAwayIconText) {
        this.giveAwayIconText = giveAwayIconText;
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

    public Integer getIndividualLimitNum() {
        return individualLimitNum;
    }

    public void setIndividualLimitNum(Integer individualLimitNum) {
        this.individualLimitNum = individualLimitNum;
    }

    public Integer getIsSeckill() {
        return isSeckill;
    }

    public void setIsSeckill(Integer isSeckill) {
        this.isSeckill = isSeckill;
    }

    public Boolean getIsSuperposition() {
        return isSuperposition;
    }

    public void setIsSuperposition(Boolean isSuperposition) {
        this.isSuperposition = isSuperposition;
    }

    public BigDecimal getPromPrice() {
        return promPrice;
    }

    public void setPromPrice(BigDecimal promPrice) {
        this.promPrice = promPrice;
    }

    public String getPromTitle() {
        return promTitle;
    }

    public void setPromTitle(String promTitle) {
        this.promTitle = promTitle;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Integer getPromotionOverlimitType() {
        return promotionOverlimitType;
    }

    public void setPromotionOverlimitType(Integer promotionOverlimitType) {
        this.promotionOverlimitType = promotionOverlimitType;
    }

    public Integer getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(Integer promotionType) {
        this.promotionType = promotionType;
    }

    public String getRuleDesc() {
        return ruleDesc;
    }

    public void setRuleDesc(String ruleDesc) {
        this.ruleDesc = ruleDesc;
    }

    public List<PromotionRuleDTO> getRuleList() {
        return ruleList;
    }

    public void setRuleList(List<PromotionRuleDTO> ruleList) {
        this.ruleList = ruleList;
    }

    public BigDecimal getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(BigDecimal startPrice) {
        this.startPrice = startPrice;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * JavaBeans accepts the is prefix only for primitive boolean getters, so this getter pairs
     * with the primitive field while the Boolean field uses getIsSuperposition.
     */
    public boolean isSuperposition() {
        return superposition;
    }

    public void setSuperposition(boolean superposition) {
        this.superposition = superposition;
    }

    public Integer getTotalLimitNum() {
        return totalLimitNum;
    }

    public void setTotalLimitNum(Integer totalLimitNum) {
        this.totalLimitNum = totalLimitNum;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

}
