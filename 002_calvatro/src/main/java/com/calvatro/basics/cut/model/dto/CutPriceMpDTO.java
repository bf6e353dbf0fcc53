/*
 * Serializable description of a product offered in a cut-price activity, combining activity
 * settings with product data. The activity settings are a theme reference id, icon text and URL,
 * background and font colours, a total cut count, an end time, start and end prices and an
 * individual limit. The product data are id, stock, area-sale flag, product type, code, name,
 * series id, sale price, product price, main picture, status, management state and an attributes
 * map. The bean computes nothing: each getter returns its field as last set, and every field
 * starts null.
 */
package com.calvatro.basics.cut.model.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

public class CutPriceMpDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long refThemeId;
    private Long mpId;
    private String iconText;
    private String iconUrl;
    private String bgColor;
    private String fontColor;
    /**
     * An Integer total held apart from any remaining count; nothing here relates it to
     * remainCutTimes in the other cut-price beans.
     */
    private Integer cutTotalTimes;
    /**
     * getEndTime returns the stored Date itself. Because Date is mutable, calling setTime on the
     * result also moves this bean's end time.
     */
    private Date endTime;
    private Long mpStock;
    /**
     * Boxed Boolean that is null, true or false; unboxing a null value in a condition throws a
     * NullPointerException.
     */
    private Boolean canAreaSold;
    private Integer typeOfProduct;
    private String mpCode;
    private String mpName;
    /**
     * startPrice and endPrice are BigDecimal. compareTo treats 10.0 and 10.00 as equal, while
     * equals does not.
     */
    private BigDecimal startPrice;
    private BigDecimal endPrice;
    private Integer individualLimit;
    private Long seriesId;
    /**
     * salePrice and mpPrice are two separate BigDecimal fields; this class neither fills one from
     * the other nor checks their order.
     */
    private BigDecimal salePrice;
    private String mainPicture;
    private BigDecimal mpPrice;
    private Integer mpStatus;
    private Integer managementState;
    /**
     * A String-to-String map returned as stored, with no copy; it is null until set, not empty.
     */
    private Map<String,String> attributes;

    public Long getRefThemeId() {
        return refThemeId;
    }

    public void setRefThemeId(Long refThemeId) {
        this.refThemeId = refThemeId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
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

    public Integer getCutTotalTimes() {
        return cutTotalTimes;
    }

    public void setCutTotalTimes(Integer cutTotalTimes) {
        this.cutTotalTimes = cutTotalTimes;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Long getMpStock() {
        return mpStock;
    }

    public void setMpStock(Long mpStock) {
        this.mpStock = mpStock;
    }

    public Boolean getCanAreaSold() {
        return canAreaSold;
    }

    public void setCanAreaSold(Boolean canAreaSold) {
        this.canAreaSold = canAreaSold;
    }

    public Integer getTypeOfProduct() {
        return typeOfProduct;
    }

    public void setTypeOfProduct(Integer typeOfProduct) {
        this.typeOfProduct = typeOfProduct;
    }

    public String getMpCode() {
        return mpCode;
    }

    public void setMpCode(String mpCode) {
        this.mpCode = mpCode;
    }

    public String getMpName() {
        return mpName;
    }

    public void setMpName(String mpName) {
        this.mpName = mpName;
    }

    public BigDecimal getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(BigDecimal startPrice) {
        this.startPrice = startPrice;
    }

    public BigDecimal getEndPrice() {
        return endPrice;
    }

    public void setEndPrice(BigDecimal endPrice) {
        this.endPrice = endPrice;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public Long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(Long seriesId) {
        this.seriesId = seriesId;
    }

    public BigDecimal getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(BigDecimal salePrice) {
        this.salePrice = salePrice;
    }

    public String getMainPicture() {
        return mainPicture;
    }

    public void setMainPicture(String mainPicture) {
        this.mainPicture = mainPicture;
    }

    public BigDecimal getMpPrice() {
        return mpPrice;
    }

    public void setMpPrice(BigDecimal mpPrice) {
        this.mpPrice = mpPrice;
    }

    public Integer getMpStatus() {
        return mpStatus;
    }

    public void setMpStatus(Integer mpStatus) {
        this.mpStatus = mpStatus;
    }

    public Integer getManagementState() {
        return managementState;
    }

    public void setManagementState(Integer managementState) {
        this.managementState = managementState;
    }

    public Map<String,String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String,String> attributes) {
        this.attributes = attributes;
    }
}
