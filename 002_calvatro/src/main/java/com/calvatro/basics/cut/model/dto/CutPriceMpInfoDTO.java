/*
 * Serializable view of one product's cut-price state, gathering flags, counts, times and product
 * data in one object. The Boolean flags are enableCreateCutPrice, enableCutPrice, isSelf, isCuted,
 * isValidMp, hasInst and isValidInst, alongside an embedded CutPriceInstPO. The counts cover
 * stock, cut users, remaining cuts and allowed cuts, and the times are start, end and current. The
 * product fields include id, series, brand, name, code, two prices, status, picture and
 * attributes. Every field is set and read as is, with no logic tying them together.
 */
package com.calvatro.basics.cut.model.dto;

import com.calvatro.basics.cut.model.po.CutPriceInstPO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

public class CutPriceMpInfoDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Boolean enableCreateCutPrice;
    private Boolean enableCutPrice;
    /**
     * Because the getter is named getIsSelf, bean introspection names this property isSelf,
     * keeping the is prefix. The same holds for isCuted, isValidMp and isValidInst.
     */
    private Boolean isSelf;
    private Boolean isCuted;
    private Boolean isValidMp;
    private Integer status;
    private Long mpStock;
    /**
     * startTime and endTime are mutable Dates returned without copying, and nothing here checks
     * that startTime comes before endTime.
     */
    private Date startTime;
    private Date endTime;
    private Integer cutUsers;
    /**
     * Holds the CutPriceInstPO reference as set. hasInst is a separate field, so it can read true
     * while inst is null, or the reverse, unless the caller sets both together.
     */
    private CutPriceInstPO inst;
    private Integer remainCutTimes;
    private Boolean hasInst;
    private Boolean isValidInst;
    /**
     * Named cutdownPrice with a lower-case d, unlike cutDownPrice in CutPriceDTO, so copying by
     * exact property name will not carry the value across.
     */
    private BigDecimal cutdownPrice;
    /**
     * canCutTimes and remainCutTimes are two independent Integers; this class does not compute one
     * from the other.
     */
    private Integer canCutTimes;
    private Integer typeOfProduct;
    private Long mpId;
    /**
     * A plain Date field set by the caller. Nothing in this class reads the clock, so it holds
     * whatever time was stored.
     */
    private Date currentTime;
    private Long seriesId;
    private String description;
    private String currentUserName;
    private String mpName;
    private BigDecimal mpPrice;
    /**
     * salePrice and mpPrice are separate BigDecimals; as in CutPriceMpDTO, no order between them
     * is kept here.
     */
    private BigDecimal salePrice;
    private Long brandId;
    private Integer mpStatus;
    private String mainPicture;
    private String mpCode;
    private Map<String,String> attributes;

    public Boolean getEnableCreateCutPrice() {
        return enableCreateCutPrice;
    }

    public void setEnableCreateCutPrice(Boolean enableCreateCutPrice) {
        this.enableCreateCutPrice = enableCreateCutPrice;
    }

    public Boolean getEnableCutPrice() {
        return enableCutPrice;
    }

    public void setEnableCutPrice(Boolean enableCutPrice) {
        this.enableCutPrice = enableCutPrice;
    }

    public Boolean getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(Boolean isSelf) {
        this.isSelf = isSelf;
    }

    public Boolean getIsCuted() {
        return isCuted;
    }

    public void setIsCuted(Boolean isCuted) {
        this.isCuted = isCuted;
    }

    public Boolean getIsValidMp() {
        return isValidMp;
    }

    public void setIsValidMp(Boolean isValidMp) {
        this.isValidMp = isValidMp;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getMpStock() {
        return mpStock;
    }

    public void setMpStock(Long mpStock) {
        this.mpStock = mpStock;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Integer getCutUsers() {
        return cutUsers;
    }

    public void setCutUsers(Integer cutUsers) {
        this.cutUsers = cutUsers;
    }

    public CutPriceInstPO getInst() {
        return inst;
    }

    public void setInst(CutPriceInstPO inst) {
        this.inst = inst;
    }

    public Integer getRemainCutTimes() {
        return remainCutTimes;
    }

    public void setRemainCutTimes(Integer remainCutTimes) {
        this.remainCutTimes = remainCutTimes;
    }

    public Boolean getHasInst() {
        return hasInst;
    }

    public void setHasInst(Boolean hasInst) {
        this.hasInst = hasInst;
    }

    public Boolean getIsValidInst() {
        return isValidInst;
    }

    public void setIsValidInst(Boolean isValidInst) {
        this.isValidInst = isValidInst;
    }

    public BigDecimal getCutdownPrice() {
        return cutdownPrice;
    }

    public void setCutdownPrice(BigDecimal cutdownPrice) {
        this.cutdownPrice = cutdownPrice;
    }

    public Integer getCanCutTimes() {
        return canCutTimes;
    }

    public void setCanCutTimes(Integer canCutTimes) {
        this.canCutTimes = canCutTimes;
    }

    public Integer getTypeOfProduct() {
        return typeOfProduct;
    }

    public void setTypeOfProduct(Integer typeOfProduct) {
        this.typeOfProduct = typeOfProduct;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Date getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(Date currentTime) {
        this.currentTime = currentTime;
    }

    public Long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(Long seriesId) {
        this.seriesId = seriesId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCurrentUserName() {
        return currentUserName;
    }

    public void setCurrentUserName(String currentUserName) {
        this.currentUserName = currentUserName;
    }

    public String getMpName() {
        return mpName;
    }

    public void setMpName(String mpName) {
        this.mpName = mpName;
    }

    public BigDecimal getMpPrice() {
        return mpPrice;
    }

    public void setMpPrice(BigDecimal mpPrice) {
        this.mpPrice = mpPrice;
    }

    public BigDecimal getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(BigDecimal salePrice) {
        this.salePrice = salePrice;
    }

    public Long getBrandId() {
        return brandId;
    }

    public void setBrandId(Long brandId) {
        this.brandId = brandId;
    }

    public Integer getMpStatus() {
        return mpStatus;
    }

    public void setMpStatus(Integer mpStatus) {
        this.mpStatus = mpStatus;
    }

    public String getMainPicture() {
        return mainPicture;
    }

    public void setMainPicture(String mainPicture) {
        this.mainPicture = mainPicture;
    }

    public String getMpCode() {
        return mpCode;
    }

    public void setMpCode(String mpCode) {
        this.mpCode = mpCode;
    }

    public Map<String,String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String,String> attributes) {
        this.attributes = attributes;
    }
}
