/*
 * Serializable bean of 25 plain fields with a getter and setter for each and no logic. Every field
 * starts null and every accessor reads or writes its field directly, so the SingleProductAttrVO
 * list is shared by reference with the caller.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class PromotionGift4CartVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Java serialization writes each non-null SingleProductAttrVO in this list, so that class must
     * be Serializable as well or writeObject throws NotSerializableException.
     */
    private List<SingleProductAttrVO> attrValueList;
    /**
     * canSaleNum, singleGiftNum and useLimit are separate boxed Integers; nothing here compares
     * them or caps one by another, and unboxing an unset one throws NullPointerException.
     */
    private Integer canSaleNum;
    /**
     * An Integer rather than a boolean, so any int value is accepted and unset is null;
     * Integer.valueOf(1).equals(vo.getChecked()) gives false for null instead of throwing.
     */
    private Integer checked;
    /**
     * startTime and endTime are plain strings; nothing parses them or checks that the start comes
     * first.
     */
    private String endTime;
    private String giftName;
    private Integer giftType;
    private Integer medicalType;
    private Long merchantId;
    private Long mpId;
    private String picUrl;
    /**
     * price, ruleAmount, ruleVal and salePriceWithTax are BigDecimal: compare them with compareTo,
     * since equals also checks scale and treats 5.0 and 5.00 as different.
     */
    private BigDecimal price;
    private Long promotionId;
    private BigDecimal ruleAmount;
    private Integer ruleType;
    private BigDecimal ruleVal;
    private BigDecimal salePriceWithTax;
    private Long seriesId;
    private Integer singleGiftNum;
    private String startTime;
    private String themeDesc;
    private Long themeId;
    private String themeTitle;
    private Integer themeType;
    private Integer useLimit;
    /**
     * A Double, binary floating point unlike the BigDecimal amounts, so 0.1 is held only
     * approximately and sums can drift: 0.1 + 0.2 gives 0.30000000000000004.
     */
    private Double weight;

    /**
     * Returns the live list; adding to it changes this bean, and an unset list comes back as null.
     */
    public List<SingleProductAttrVO> getAttrValueList() {
        return attrValueList;
    }

    public void setAttrValueList(List<SingleProductAttrVO> attrValueList) {
        this.attrValueList = attrValueList;
    }

    public Integer getCanSaleNum() {
        return canSaleNum;
    }

    public void setCanSaleNum(Integer canSaleNum) {
        this.canSaleNum = canSaleNum;
    }

    public Integer getChecked() {
        return checked;
    }

    public void setChecked(Integer checked) {
        this.checked = checked;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public Integer getGiftType() {
        return giftType;
    }

    public void setGiftType(Integer giftType) {
        this.giftType = giftType;
    }

    public Integer getMedicalType() {
        return medicalType;
    }

    public void setMedicalType(Integer medicalType) {
        this.medicalType = medicalType;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Returns the stored BigDecimal; it is immutable, so callers cannot alter this bean through
     * it, unlike through the attribute list.
     */
    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public BigDecimal getRuleAmount() {
        return ruleAmount;
    }

    public void setRuleAmount(BigDecimal ruleAmount) {
        this.ruleAmount = ruleAmount;
    }

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public BigDecimal getRuleVal() {
        return ruleVal;
    }

    public void setRuleVal(BigDecimal ruleVal) {
        this.ruleVal = ruleVal;
    }

    public BigDecimal getSalePriceWithTax() {
        return salePriceWithTax;
    }

    public void setSalePriceWithTax(BigDecimal salePriceWithTax) {
        this.salePriceWithTax = salePriceWithTax;
    }

    public Long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(Long seriesId) {
        this.seriesId = seriesId;
    }

    public Integer getSingleGiftNum() {
        return singleGiftNum;
    }

    public void setSingleGiftNum(Integer singleGiftNum) {
        this.singleGiftNum = singleGiftNum;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getThemeDesc() {
        return themeDesc;
    }

    public void setThemeDesc(String themeDesc) {
        this.themeDesc = themeDesc;
    }

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public Integer getThemeType() {
        return themeType;
    }

    public void setThemeType(Integer themeType) {
        this.themeType = themeType;
    }

    public Integer getUseLimit() {
        return useLimit;
    }

    public void setUseLimit(Integer useLimit) {
        this.useLimit = useLimit;
    }

    /**
     * Returns the boxed Double; double w = vo.getWeight() throws NullPointerException when weight
     * is unset.
     */
    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

}
