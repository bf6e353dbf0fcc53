/*
 * Holds the settings of a coupon theme as one bean. These cover the creating merchant, the
 * platform, user scope, member and payment lists, the theme type, validity settings, give rules,
 * discount values and payment limits. It computes nothing and checks nothing. Getters return the
 * stored objects and setters replace them, so lists and dates are shared with whoever set or read
 * them. Which combination of fields a theme needs is left to the code that reads this bean.
 */
package com.calvatro.basics.coupon.model.dto.input;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class CouponThemeInputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long createMerchantId;
    /**
     * The five lists below are null until set, and an empty list is kept as given; none of them is
     * copied.
     */
    private List<Integer> applicablePlatformList;
    private List<Integer> userScopeList;
    private List<String> memberTypes;
    private List<String> memberLevels;
    private List<Integer> paymentTypes;
    private Long id;
    private Integer themeType;
    /**
     * Fixed start and end times and a day count are all held; nothing in this class relates
     * effdateCalcMethod to which of them is filled.
     */
    private Integer effdateCalcMethod;
    /**
     * Mutable java.util.Date values returned as stored, so changing a returned date changes this
     * bean.
     */
    private Date startTimeConfig;
    private Date endTimeConfig;
    private Integer effDays;
    private Integer couponGiveRule;
    /**
     * soAmountBound, couponAmount and couponAmountExt use BigDecimal while couponDiscount is an
     * Integer, so mixing them needs an explicit conversion.
     */
    private BigDecimal soAmountBound;
    /**
     * couponGiveRule and autoGiveLimit are Integer wrappers, so an unset value reads as null and
     * must be checked before unboxing to int.
     */
    private Integer autoGiveLimit;
    private Integer couponDiscountType;
    private Integer couponDiscount;
    /**
     * couponAmount and couponAmountExt are separate fields, and setting one leaves the other
     * unchanged.
     */
    private BigDecimal couponAmount;
    private BigDecimal couponAmountExt;
    private Integer payTypeLimit;
    /**
     * payPlatform and payConfig are plain strings; this class does not parse or validate them.
     */
    private String payPlatform;
    private String payConfig;

    public Long getCreateMerchantId() {
        return createMerchantId;
    }

    public void setCreateMerchantId(Long createMerchantId) {
        this.createMerchantId = createMerchantId;
    }

    public List<Integer> getApplicablePlatformList() {
        return applicablePlatformList;
    }

    public void setApplicablePlatformList(List<Integer> applicablePlatformList) {
        this.applicablePlatformList = applicablePlatformList;
    }

    public List<Integer> getUserScopeList() {
        return userScopeList;
    }

    public void setUserScopeList(List<Integer> userScopeList) {
        this.userScopeList = userScopeList;
    }

    public List<String> getMemberTypes() {
        return memberTypes;
    }

    public void setMemberTypes(List<String> memberTypes) {
        this.memberTypes = memberTypes;
    }

    public List<String> getMemberLevels() {
        return memberLevels;
    }

    public void setMemberLevels(List<String> memberLevels) {
        this.memberLevels = memberLevels;
    }

    public List<Integer> getPaymentTypes() {
        return paymentTypes;
    }

    public void setPaymentTypes(List<Integer> paymentTypes) {
        this.paymentTypes = paymentTypes;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getThemeType() {
        return themeType;
    }

    public void setThemeType(Integer themeType) {
        this.themeType = themeType;
    }

    public Integer getEffdateCalcMethod() {
        return effdateCalcMethod;
    }

    public void setEffdateCalcMethod(Integer effdateCalcMethod) {
        this.effdateCalcMethod = effdateCalcMethod;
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

    public Integer getEffDays() {
        return effDays;
    }

    public void setEffDays(Integer effDays) {
        this.effDays = effDays;
    }

    public Integer getCouponGiveRule() {
        return couponGiveRule;
    }

    public void setCouponGiveRule(Integer couponGiveRule) {
        this.couponGiveRule = couponGiveRule;
    }

    public BigDecimal getSoAmountBound() {
        return soAmountBound;
    }

    public void setSoAmountBound(BigDecimal soAmountBound) {
        this.soAmountBound = soAmountBound;
    }

    public Integer getAutoGiveLimit() {
        return autoGiveLimit;
    }

    public void setAutoGiveLimit(Integer autoGiveLimit) {
        this.autoGiveLimit = autoGiveLimit;
    }

    public Integer getCouponDiscountType() {
        return couponDiscountType;
    }

    public void setCouponDiscountType(Integer couponDiscountType) {
        this.couponDiscountType = couponDiscountType;
    }

    public Integer getCouponDiscount() {
        return couponDiscount;
    }

    public void setCouponDiscount(Integer couponDiscount) {
        this.couponDiscount = couponDiscount;
    }

    public BigDecimal getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(BigDecimal couponAmount) {
        this.couponAmount = couponAmount;
    }

    public BigDecimal getCouponAmountExt() {
        return couponAmountExt;
    }

    public void setCouponAmountExt(BigDecimal couponAmountExt) {
        this.couponAmountExt = couponAmountExt;
    }

    public Integer getPayTypeLimit() {
        return payTypeLimit;
    }

    public void setPayTypeLimit(Integer payTypeLimit) {
        this.payTypeLimit = payTypeLimit;
    }

    public String getPayPlatform() {
        return payPlatform;
    }

    public void setPayPlatform(String payPlatform) {
        this.payPlatform = payPlatform;
    }

    public String getPayConfig() {
        return payConfig;
    }

    public void setPayConfig(String payConfig) {
        this.payConfig = payConfig;
    }
}
