/*
 * Serializable bean that gathers one promotion rule's settings for a single entry. It holds
 * condition and content values, presell prices and times, display styling (colors and icon text,
 * URL and weight), stacking and coupon flags, a limit object, a theme config object and a list of
 * PromotionRuleDTO. It only holds data: every field has one plain getter and setter, none
 * validates, defaults or copies, and no method reads another field. Consistency between related
 * fields, such as the presell start and end times, therefore rests with the code that fills the
 * bean.
 */
package com.calvatro.basics.promotion.model.vo;

import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.basics.promotion.model.dto.output.PromotionLimitDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionRuleDTO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class SinglePromotionRuleVO implements Serializable {
    /**
     * Fixed at 1. Because limitInfo, mktThemeConfigPlainDto and ruleList hold types from other
     * packages, Java serialization of this bean succeeds only if those types and their contents
     * are serializable too.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A plain String with no format check; whatever text is set comes back unchanged, and the same
     * goes for fontColor and the icon fields.
     */
    private String bgColor;
    /**
     * BigDecimal, like highestPrice, the presell prices, price and promotionSavedAmount, so
     * amounts stay exact. Compare them with compareTo, because equals treats 1.0 and 1.00 as
     * different.
     */
    private BigDecimal canReturnPremoney;
    /**
     * Integer fields such as this one, isCheckStock and isSuperposition may be null; compare them
     * with equals, or null-check before unboxing.
     */
    private Integer canUseCoupon;
    /**
     * A Set, so a duplicate type collapses into one entry. The set is stored and returned by
     * reference, and contains(3) autoboxes its argument, so it matches an Integer 3.
     */
    private Set<Integer> checkoutTypes;
    /**
     * Set independently of conditionValue, and contentType independently of contentValue; nothing
     * in this class checks that either pair is consistent.
     */
    private Integer conditionType;
    private Integer conditionValue;
    private Integer contentType;
    private Integer contentValue;
    /**
     * The Date fields (deliveryTime, the presell times and startTime) are mutable and returned as
     * the stored instance, so changing a returned Date changes this bean.
     */
    private Date deliveryTime;
    private String fontColor;
    private Integer freeShipping;
    /**
     * Nullable Integer; compare it with equals against boxed constants. With == two Integer
     * objects are compared by reference, which works only through the small-value cache:
     * Integer.valueOf(27) == Integer.valueOf(27) is true, but the same test with 1000 is false by
     * default.
     */
    private Integer frontPromotionType;
    private BigDecimal highestPrice;
    private String iconText;
    private String iconUrl;
    /**
     * A String, not a number, so any numeric use needs parsing by the caller.
     */
    private String iconWeight;
    /**
     * id, promotionId and promotionRuleId are independent Long fields; no code here relates one to
     * another.
     */
    private Long id;
    private Integer isCheckStock;
    private Integer isSuperposition;
    /**
     * Stored by reference and null until set, so callers must read it behind a null check;
     * overLimitType is a separate field that nothing here ties to it.
     */
    private PromotionLimitDTO limitInfo;
    /**
     * The field and its getter repeat the type name, so bean-based mappers see a property called
     * mktThemeConfigPlainDto.
     */
    private MktThemeConfigPlainDto mktThemeConfigPlainDto;
    private Long mmpId;
    private Long mpId;
    private Integer overLimitType;
    private BigDecimal presellDownPrice;
    /**
     * Nothing here checks that presellFinalStartTime comes before presellFinalEndTime, or that
     * either one is set.
     */
    private Date presellFinalEndTime;
    private Date presellFinalStartTime;
    private BigDecimal presellOffsetPrice;
    private Integer presellPriceMode;
    private BigDecimal presellTotalPrice;
    private BigDecimal price;
    private String promTitle;
    private Long promotionId;
    private Long promotionRuleId;
    private BigDecimal promotionSavedAmount;
    private Integer promotionTimes;
    private String ruleDesc;
    /**
     * Stored and returned by reference, so changes made through the getter's result reach this
     * bean; null and empty lists are kept as given.
     */
    private List<PromotionRuleDTO> ruleList;
    private Date startTime;
    private Long storeId;
    private Integer typeOfProduct;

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

    public Integer getCanUseCoupon() {
        return canUseCoupon;
    }

    public void setCanUseCoupon(Integer canUseCoupon) {
        this.canUseCoupon = canUseCoupon;
    }

    public Set<Integer> getCheckoutTypes() {
        return checkoutTypes;
    }

    public void setCheckoutTypes(Set<Integer> checkoutTypes) {
        this.checkoutTypes = checkoutTypes;
    }

    public Integer getConditionType() {
        return conditionType;
    }

    public void setConditionType(Integer conditionType) {
        this.conditionType = conditionType;
    }

    public Integer getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(Integer conditionValue) {
        this.conditionValue = conditionValue;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public Integer getContentValue() {
        return contentValue;
    }

    public void setContentValue(Integer contentValue) {
        this.contentValue = contentValue;
    }

    public Date getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(Date deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public Integer getFreeShipping() {
        return freeShipping;
    }

    public void setFreeShipping(Integer freeShipping) {
        this.freeShipping = freeShipping;
    }

    public Integer getFrontPromotionType() {
        return frontPromotionType;
    }

    public void setFrontPromotionType(Integer frontPromotionType) {
        this.frontPromotionType = frontPromotionType;
    }

    public BigDecimal getHighestPrice() {
        return highestPrice;
    }

    public void setHighestPrice(BigDecimal highestPrice) {
        this.highestPrice = highestPrice;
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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getIsCheckStock() {
        return isCheckStock;
    }

    public void setIsCheckStock(Integer isCheckStock) {
        this.isCheckStock = isCheckStock;
    }

    public Integer getIsSuperposition() {
        return isSuperposition;
    }

    public void setIsSuperposition(Integer isSuperposition) {
        this.isSuperposition = isSuperposition;
    }

    public PromotionLimitDTO getLimitInfo() {
        return limitInfo;
    }

    public void setLimitInfo(PromotionLimitDTO limitInfo) {
        this.limitInfo = limitInfo;
    }

    public MktThemeConfigPlainDto getMktThemeConfigPlainDto() {
        return mktThemeConfigPlainDto;
    }

    public void setMktThemeConfigPlainDto(MktThemeConfigPlainDto mktThemeConfigPlainDto) {
        this.mktThemeConfigPlainDto = mktThemeConfigPlainDto;
    }

    public Long getMmpId() {
        return mmpId;
    }

    public void setMmpId(Long mmpId) {
        this.mmpId = mmpId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Integer getOverLimitType() {
        return overLimitType;
    }

    public void setOverLimitType(Integer overLimitType) {
        this.overLimitType = overLimitType;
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

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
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

    public Long getPromotionRuleId() {
        return promotionRuleId;
    }

    public void setPromotionRuleId(Long promotionRuleId) {
        this.promotionRuleId = promotionRuleId;
    }

    public BigDecimal getPromotionSavedAmount() {
        return promotionSavedAmount;
    }

    public void setPromotionSavedAmount(BigDecimal promotionSavedAmount) {
        this.promotionSavedAmount = promotionSavedAmount;
    }

    public Integer getPromotionTimes() {
        return promotionTimes;
    }

    public void setPromotionTimes(Integer promotionTimes) {
        this.promotionTimes = promotionTimes;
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

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Integer getTypeOfProduct() {
        return typeOfProduct;
    }

    public void setTypeOfProduct(Integer typeOfProduct) {
        this.typeOfProduct = typeOfProduct;
    }

}
