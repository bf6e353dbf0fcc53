/*
 * Large Serializable bean holding counters, status numbers, amounts, validity dates and id lists,
 * plus a list of CouponReleaseChannel entries. It holds data only and computes no field from
 * another: drawedCoupons is not compared with totalLimit here, and overFlg is not set from them.
 * Whoever fills the bean must keep related values consistent. Lists and Dates are stored by
 * reference, and every boxed field may be null.
 */
package com.calvatro.basics.coupon.model.dto.output;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class CouponTheme4ReceiveOutputDto implements Serializable {
    /**
     * Fixed at 1, so adding a field leaves old serialized copies readable with the new field null,
     * while changing a field's type makes reading them fail.
     */
    private static final long serialVersionUID = 1L;

    private Integer receiveStatus;
    private Integer userDayOverFlg;
    private Integer userOverFlg;
    /**
     * totalLimit and drawedCoupons are stored apart, so a remaining count such as 100 - 40 = 60
     * must be worked out by the caller after checking both for null.
     */
    private Integer totalLimit;
    private Integer drawedCoupons;
    /**
     * overFlg, userOverFlg and userDayOverFlg are three independent Integers, and setting one does
     * not change the others.
     */
    private Integer overFlg;
    /**
     * realCouponThemeId is a Long while couponThemeId is a String, and the bean does not convert
     * between them, so both must be set if both are read.
     */
    private Long realCouponThemeId;
    private String couponThemeId;
    private Integer effdateCalcMethod;
    private Integer effDays;
    private Long merchantId;
    /**
     * couponValue, couponAmount and couponDiscount are kept separately with no link between them.
     * BigDecimal equals counts scale, so 10.0 does not equal 10.00, and compareTo should be used
     * for amounts.
     */
    private BigDecimal couponValue;
    private Integer couponDiscountType;
    /**
     * useLimit and useUpLimit are independent BigDecimals, so any ordering between them is up to
     * the code that fills them.
     */
    private BigDecimal useLimit;
    private BigDecimal useUpLimit;
    private String useRule;
    /**
     * Serializing the bean serializes each CouponReleaseChannel in this list. That class
     * implements Serializable, so the list writes out as long as the list type itself is
     * serializable.
     */
    private List<CouponReleaseChannel> releaseChannels;
    private Integer couponDeductionType;
    /**
     * merchantId and merchantIds sit side by side with no link, so an id set in merchantId is not
     * added to the list.
     */
    private List<Long> merchantIds;
    private Integer productRange;
    private List<Long> storeIds;
    private Integer themeType;
    /**
     * couponThemeStartTime, startTime and endTime are three separate Dates, each kept by
     * reference, so mutating a Date after setting it changes what the bean returns.
     */
    private Date couponThemeStartTime;
    private List<Long> mpIds;
    /**
     * isStarted is an Integer, not a Boolean, so it must be compared as a number, and it is null
     * when never set.
     */
    private Integer isStarted;
    private Integer couponDiscount;
    private BigDecimal couponAmount;
    private String couponUnit;
    private String themeTitle;
    private Integer individualLimit;
    private String themeDesc;
    /**
     * couponServiceTypeList and docterIds are stored as given, and the bean keeps an empty list
     * and null as distinct states.
     */
    private List<Integer> couponServiceTypeList;
    private List<Long> docterIds;
    /**
     * effDateStr is a ready-made String and is not derived from startTime, endTime or effDays.
     */
    private String effDateStr;
    private Date startTime;
    private Date endTime;

    public Integer getReceiveStatus() {
        return receiveStatus;
    }

    public void setReceiveStatus(Integer receiveStatus) {
        this.receiveStatus = receiveStatus;
    }

    public Integer getUserDayOverFlg() {
        return userDayOverFlg;
    }

    public void setUserDayOverFlg(Integer userDayOverFlg) {
        this.userDayOverFlg = userDayOverFlg;
    }

    public Integer getUserOverFlg() {
        return userOverFlg;
    }

    public void setUserOverFlg(Integer userOverFlg) {
        this.userOverFlg = userOverFlg;
    }

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
    }

    public Integer getDrawedCoupons() {
        return drawedCoupons;
    }

    public void setDrawedCoupons(Integer drawedCoupons) {
        this.drawedCoupons = drawedCoupons;
    }

    public Integer getOverFlg() {
        return overFlg;
    }

    public void setOverFlg(Integer overFlg) {
        this.overFlg = overFlg;
    }

    public Long getRealCouponThemeId() {
        return realCouponThemeId;
    }

    public void setRealCouponThemeId(Long realCouponThemeId) {
        this.realCouponThemeId = realCouponThemeId;
    }

    public String getCouponThemeId() {
        return couponThemeId;
    }

    public void setCouponThemeId(String couponThemeId) {
        this.couponThemeId = couponThemeId;
    }

    public Integer getEffdateCalcMethod() {
        return effdateCalcMethod;
    }

    public void setEffdateCalcMethod(Integer effdateCalcMethod) {
        this.effdateCalcMethod = effdateCalcMethod;
    }

    public Integer getEffDays() {
        return effDays;
    }

    public void setEffDays(Integer effDays) {
        this.effDays = effDays;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public BigDecimal getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(BigDecimal couponValue) {
        this.couponValue = couponValue;
    }

    public Integer getCouponDiscountType() {
        return couponDiscountType;
    }

    public void setCouponDiscountType(Integer couponDiscountType) {
        this.couponDiscountType = couponDiscountType;
    }

    public BigDecimal getUseLimit() {
        return useLimit;
    }

    public void setUseLimit(BigDecimal useLimit) {
        this.useLimit = useLimit;
    }

    public BigDecimal getUseUpLimit() {
        return useUpLimit;
    }

    public void setUseUpLimit(BigDecimal useUpLimit) {
        this.useUpLimit = useUpLimit;
    }

    public String getUseRule() {
        return useRule;
    }

    public void setUseRule(String useRule) {
        this.useRule = useRule;
    }

    public List<CouponReleaseChannel> getReleaseChannels() {
        return releaseChannels;
    }

    public void setReleaseChannels(List<CouponReleaseChannel> releaseChannels) {
        this.releaseChannels = releaseChannels;
    }

    public Integer getCouponDeductionType() {
        return couponDeductionType;
    }

    public void setCouponDeductionType(Integer couponDeductionType) {
        this.couponDeductionType = couponDeductionType;
    }

    public List<Long> getMerchantIds() {
        return merchantIds;
    }

    public void setMerchantIds(List<Long> merchantIds) {
        this.merchantIds = merchantIds;
    }

    public Integer getProductRange() {
        return productRange;
    }

    public void setProductRange(Integer productRange) {
        this.productRange = productRange;
    }

    public List<Long> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Long> storeIds) {
        this.storeIds = storeIds;
    }

    public Integer getThemeType() {
        return themeType;
    }

    public void setThemeType(Integer themeType) {
        this.themeType = themeType;
    }

    public Date getCouponThemeStartTime() {
        return couponThemeStartTime;
    }

    public void setCouponThemeStartTime(Date couponThemeStartTime) {
        this.couponThemeStartTime = couponThemeStartTime;
    }

    public List<Long> getMpIds() {
        return mpIds;
    }

    public void setMpIds(List<Long> mpIds) {
        this.mpIds = mpIds;
    }

    public Integer getIsStarted() {
        return isStarted;
    }

    public void setIsStarted(Integer isStarted) {
        this.isStarted = isStarted;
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

    public String getCouponUnit() {
        return couponUnit;
    }

    public void setCouponUnit(String couponUnit) {
        this.couponUnit = couponUnit;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public String getThemeDesc() {
        return themeDesc;
    }

    public void setThemeDesc(String themeDesc) {
        this.themeDesc = themeDesc;
    }

    public List<Integer> getCouponServiceTypeList() {
        return couponServiceTypeList;
    }

    public void setCouponServiceTypeList(List<Integer> couponServiceTypeList) {
        this.couponServiceTypeList = couponServiceTypeList;
    }

    public List<Long> getDocterIds() {
        return docterIds;
    }

    public void setDocterIds(List<Long> docterIds) {
        this.docterIds = docterIds;
    }

    public String getEffDateStr() {
        return effDateStr;
    }

    public void setEffDateStr(String effDateStr) {
        this.effDateStr = effDateStr;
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
}
