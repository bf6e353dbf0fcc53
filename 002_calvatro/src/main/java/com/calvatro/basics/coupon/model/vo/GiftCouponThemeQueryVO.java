/*
 * Serializable filter bean for querying gift coupon themes: company, theme id and merchant id
 * lists, title, an amount range, a configured time window, paging and a promotion id. Every field
 * is optional and null by default. The class applies no filtering itself; it only stores what
 * callers set and returns it.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class GiftCouponThemeQueryVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long companyId;
    private List<Long> couponThemeIdList;
    private String themeTitle;
    /**
     * Paired with couponAmountMax as a lower and upper amount. Nothing here checks that the lower
     * bound is not above the upper.
     */
    private BigDecimal couponAmount;
    private BigDecimal couponAmountMax;
    /**
     * Paired with endTimeConfig. java.util.Date is mutable and the setter keeps the same object,
     * so changing the caller's Date later changes this filter.
     */
    private Date startTimeConfig;
    private Date endTimeConfig;
    private Long id;
    /**
     * Free-form String. Its spelling is part of the getter and setter names, so renaming it would
     * change the bean property that callers bind to.
     */
    private String falg;
    /**
     * Integer rather than Boolean, so callers pass a numeric code. No set of allowed values is
     * enforced here.
     */
    private Integer containPlatformCouponFlag;
    private List<Long> merchantIdList;
    /**
     * Paging inputs with no defaults or bounds here. A null or zero page size passes through
     * unchanged.
     */
    private Integer itemsPerPage;
    private Integer currentPage;
    private Long promotionId;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public List<Long> getCouponThemeIdList() {
        return couponThemeIdList;
    }

    public void setCouponThemeIdList(List<Long> couponThemeIdList) {
        this.couponThemeIdList = couponThemeIdList;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public BigDecimal getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(BigDecimal couponAmount) {
        this.couponAmount = couponAmount;
    }

    public BigDecimal getCouponAmountMax() {
        return couponAmountMax;
    }

    public void setCouponAmountMax(BigDecimal couponAmountMax) {
        this.couponAmountMax = couponAmountMax;
    }

    public Date getStartTimeConfig() {
        return startTimeConfig;
    }

    public void setStartTimeConfig(Date startTimeConfig) {
        this.startTimeConfig = startTimeConfig;
    }

    public Date getEndTimeConfig() {
        return endTimeConfig;
    }

    public void setEndTimeConfig(Date endTimeConfig) {
        this.endTimeConfig = endTimeConfig;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFalg() {
        return falg;
    }

    public void setFalg(String falg) {
        this.falg = falg;
    }

    public Integer getContainPlatformCouponFlag() {
        return containPlatformCouponFlag;
    }

    public void setContainPlatformCouponFlag(Integer containPlatformCouponFlag) {
        this.containPlatformCouponFlag = containPlatformCouponFlag;
    }

    public List<Long> getMerchantIdList() {
        return merchantIdList;
    }

    public void setMerchantIdList(List<Long> merchantIdList) {
        this.merchantIdList = merchantIdList;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }
}
