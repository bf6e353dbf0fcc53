/*
 * Describes a coupon theme as offered for receiving. It holds titles and descriptions with Lan2
 * variants, discount and deduction type codes, usage and quantity limits, a start and end time,
 * and the merchantIds, storeIds, mpIds and docterIds lists the theme applies to. Every field is a
 * nullable holder with a getter and setter and no logic. Limits such as totalLimit,
 * individualLimit and everyDayLimit are only carried here, and nothing in the class compares them.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class CouponTheme4ReceiveVO implements Serializable {
    /**
     * A fixed serialVersionUID lets standard Java serialization read data written by an earlier
     * build as long as field types stay compatible. Fields added since then come back null, and
     * fields since removed are skipped.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String themeTitle;
    private String themeTitleLan2;
    private Integer effdateCalcMethod;
    private Integer individualLimit;
    /**
     * BigDecimal equality depends on scale, so 100 and 100.00 differ under equals; compare
     * useLimit with compareTo instead.
     */
    private BigDecimal useLimit;
    private Integer couponDiscountType;
    private Integer themeType;
    private String themeDesc;
    private String themeDescLan2;
    /**
     * The list setters keep the reference they are given and the getters return it as is. Adding
     * to a returned list therefore changes this object, and a null list stays null.
     */
    private List<Long> merchantIds;
    private Integer couponDeductionType;
    private Integer productRange;
    /**
     * serviceType is one String here, while CouponViewVO holds its serviceType as a List<String>,
     * so mapping between the two needs an explicit join or split.
     */
    private String serviceType;
    private List<Long> storeIds;
    private List<Long> mpIds;
    private List<Long> docterIds;
    private Integer totalLimit;
    /**
     * startTime and endTime are independent Dates held by reference; nothing here checks that
     * startTime precedes endTime.
     */
    private Date startTime;
    private Date endTime;
    /**
     * drawedCoupons and totalLimit are separate Integers that this class never compares, and
     * either may be null.
     */
    private Integer drawedCoupons;
    private Integer everyDayLimit;
    private Integer effDays;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public String getThemeTitleLan2() {
        return themeTitleLan2;
    }

    public void setThemeTitleLan2(String themeTitleLan2) {
        this.themeTitleLan2 = themeTitleLan2;
    }

    public Integer getEffdateCalcMethod() {
        return effdateCalcMethod;
    }

    public void setEffdateCalcMethod(Integer effdateCalcMethod) {
        this.effdateCalcMethod = effdateCalcMethod;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public BigDecimal getUseLimit() {
        return useLimit;
    }

    public void setUseLimit(BigDecimal useLimit) {
        this.useLimit = useLimit;
    }

    public Integer getCouponDiscountType() {
        return couponDiscountType;
    }

    public void setCouponDiscountType(Integer couponDiscountType) {
        this.couponDiscountType = couponDiscountType;
    }

    public Integer getThemeType() {
        return themeType;
    }

    public void setThemeType(Integer themeType) {
        this.themeType = themeType;
    }

    public String getThemeDesc() {
        return themeDesc;
    }

    public void setThemeDesc(String themeDesc) {
        this.themeDesc = themeDesc;
    }

    public String getThemeDescLan2() {
        return themeDescLan2;
    }

    public void setThemeDescLan2(String themeDescLan2) {
        this.themeDescLan2 = themeDescLan2;
    }

    public List<Long> getMerchantIds() {
        return merchantIds;
    }

    public void setMerchantIds(List<Long> merchantIds) {
        this.merchantIds = merchantIds;
    }

    public Integer getCouponDeductionType() {
        return couponDeductionType;
    }

    public void setCouponDeductionType(Integer couponDeductionType) {
        this.couponDeductionType = couponDeductionType;
    }

    public Integer getProductRange() {
        return productRange;
    }

    public void setProductRange(Integer productRange) {
        this.productRange = productRange;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public List<Long> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Long> storeIds) {
        this.storeIds = storeIds;
    }

    public List<Long> getMpIds() {
        return mpIds;
    }

    public void setMpIds(List<Long> mpIds) {
        this.mpIds = mpIds;
    }

    public List<Long> getDocterIds() {
        return docterIds;
    }

    public void setDocterIds(List<Long> docterIds) {
        this.docterIds = docterIds;
    }

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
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

    public Integer getDrawedCoupons() {
        return drawedCoupons;
    }

    public void setDrawedCoupons(Integer drawedCoupons) {
        this.drawedCoupons = drawedCoupons;
    }

    public Integer getEveryDayLimit() {
        return everyDayLimit;
    }

    public void setEveryDayLimit(Integer everyDayLimit) {
        this.everyDayLimit = everyDayLimit;
    }

    public Integer getEffDays() {
        return effDays;
    }

    public void setEffDays(Integer effDays) {
        this.effDays = effDays;
    }
}
