/*
 * Presents a promotion with what is needed to show and apply it: ids, type codes, start, end and
 * delivery times, display text, colours and icons, purchase limits, presale prices and times, gift
 * details and the PromotionRuleVO rules. It has no behaviour of its own. Each getter hands back
 * the exact object its setter received, so lists, Dates and BigDecimals are shared with whoever
 * set them, and every unset field reads as null.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class PromotionVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bgColor;
    /**
     * canReturnPremoney is an exact decimal. As with the other BigDecimal fields here, compare
     * amounts with compareTo, because equals also checks scale (1.0 vs 1.00).
     */
    private BigDecimal canReturnPremoney;
    private Integer contentType;
    /**
     * currentTimesTamp is a Long kept apart from the Date fields. It is not filled automatically,
     * so it holds whatever value the caller stored, or null.
     */
    private Long currentTimesTamp;
    private Date deliveryTime;
    private String description;
    private Date endTime;
    private String fontColor;
    private Integer frontPromotionType;
    /**
     * giftType, giveAwayIcon and frontPromotionType are Integer codes accepted without range
     * checks.
     */
    private Integer giftType;
    private Integer giveAwayIcon;
    private String giveAwayIconText;
    private String iconText;
    private String iconUrl;
    /**
     * id and promotionId are separate Longs, and neither setter updates the other. Code that reads
     * one must be sure the producer filled that one.
     */
    private Long id;
    /**
     * individualLimitNum and totalLimitNum are independent nullable Integers, and nothing checks
     * that the per-person limit fits within the total.
     */
    private Integer individualLimitNum;
    /**
     * isInInternal and isJumpPage are Integer flags, not Booleans, and both start null.
     */
    private Integer isInInternal;
    private Integer isJumpPage;
    /**
     * jumpPageUrl is stored even when isJumpPage is unset, because this class does not tie the two
     * together.
     */
    private String jumpPageUrl;
    /**
     * The presale money fields (down, offset and total price) are set separately.
     * presellTotalPrice is not computed from the others, so changing one leaves the rest as they
     * were.
     */
    private BigDecimal presellDownPrice;
    /**
     * The final-phase presale times are separate Dates, with no check that the start comes before
     * the end.
     */
    private Date presellFinalEndTime;
    private Date presellFinalStartTime;
    private BigDecimal presellOffsetPrice;
    /**
     * presellPriceMode is an Integer code stored as given, and it does not change which price
     * fields get filled.
     */
    private Integer presellPriceMode;
    private BigDecimal presellTotalPrice;
    /**
     * Gift details and rules are stored as list references, so edits made through either getter
     * show up in this object.
     */
    private List<PromotionGiftDetailVO> promotionGiftDetailList;
    private Long promotionId;
    private Integer promotionOverlimitType;
    private List<PromotionRuleVO> promotionRuleList;
    private Integer promotionType;
    /**
     * startTime and endTime are held by reference and are not checked against each other or
     * against currentTimesTamp.
     */
    private Date startTime;
    private Integer totalLimitNum;
    /**
     * weight is an Integer with no default. This class does no sorting, so null weights reach
     * whatever comparator the caller uses.
     */
    private Integer weight;

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public BigDecimal getCanReturnPremoney() {
        return canReturnPremoney;
    }

    public void setCanReturnPremoney(BigDecimal canReturnPremoney) {
        this.canReturnPremoney = canReturnPremoney;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public Long getCurrentTimesTamp() {
        return currentTimesTamp;
    }

    public void setCurrentTimesTamp(Long currentTimesTamp) {
        this.currentTimesTamp = currentTimesTamp;
    }

    public Date getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(Date deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getIndividualLimitNum() {
        return individualLimitNum;
    }

    public void setIndividualLimitNum(Integer individualLimitNum) {
        this.individualLimitNum = individualLimitNum;
    }

    public Integer getIsInInternal() {
        return isInInternal;
    }

    public void setIsInInternal(Integer isInInternal) {
        this.isInInternal = isInInternal;
    }

    public Integer getIsJumpPage() {
        return isJumpPage;
    }

    public void setIsJumpPage(Integer isJumpPage) {
        this.isJumpPage = isJumpPage;
    }

    public String getJumpPageUrl() {
        return jumpPageUrl;
    }

    public void setJumpPageUrl(String jumpPageUrl) {
        this.jumpPageUrl = jumpPageUrl;
    }

    public BigDecimal getPresellDownPrice() {
        return presellDownPrice;
    }

    public void setPresellDownPrice(BigDecimal presellDownPrice) {
        this.presellDownPrice = presellDownPrice;
    }

    public Date getPresellFinalEndTime() {
        return presellFinalEndTime;
    }

    public void setPresellFinalEndTime(Date presellFinalEndTime) {
        this.presellFinalEndTime = presellFinalEndTime;
    }

    public Date getPresellFinalStartTime() {
        return presellFinalStartTime;
    }

    public void setPresellFinalStartTime(Date presellFinalStartTime) {
        this.presellFinalStartTime = presellFinalStartTime;
    }

    public BigDecimal getPresellOffsetPrice() {
        return presellOffsetPrice;
    }

    public void setPresellOffsetPrice(BigDecimal presellOffsetPrice) {
        this.presellOffsetPrice = presellOffsetPrice;
    }

    public Integer getPresellPriceMode() {
        return presellPriceMode;
    }

    public void setPresellPriceMode(Integer presellPriceMode) {
        this.presellPriceMode = presellPriceMode;
    }

    public BigDecimal getPresellTotalPrice() {
        return presellTotalPrice;
    }

    public void setPresellTotalPrice(BigDecimal presellTotalPrice) {
        this.presellTotalPrice = presellTotalPrice;
    }

    public List<PromotionGiftDetailVO> getPromotionGiftDetailList() {
        return promotionGiftDetailList;
    }

    public void setPromotionGiftDetailList(List<PromotionGiftDetailVO> promotionGiftDetailList) {
        this.promotionGiftDetailList = promotionGiftDetailList;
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

    public List<PromotionRuleVO> getPromotionRuleList() {
        return promotionRuleList;
    }

    public void setPromotionRuleList(List<PromotionRuleVO> promotionRuleList) {
        this.promotionRuleList = promotionRuleList;
    }

    public Integer getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(Integer promotionType) {
        this.promotionType = promotionType;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Integer getTotalLimitNum() {
        return totalLimitNum;
    }

    public void setTotalLimitNum(Integer totalLimitNum) {
        this.totalLimitNum = totalLimitNum;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

}
