/*
 * Holds one coupon theme as a serializable bean that extends BasePO: a date range, issue limits
 * and counters, discount and deduction types, share amounts and proportions, texts in two language
 * slots, page and display settings, Alipay-related fields and audit data. Every accessor is a
 * plain get or set with no checks or derived values. CouponPO rows point at a theme through
 * couponThemeId and keep their own copies of some of these fields. CouponThemeConfigPO rows attach
 * extra rules by the same id. The nested Column enum names four text fields.
 */
package com.calvatro.basics.coupon.model.po;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import com.calvatro.application.common.po.BasePO;

public class CouponThemePO extends BasePO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * startTime and endTime are separate from the per-coupon dates in CouponPO. effdateCalcMethod
     * sits beside them, but this class computes no dates from it.
     */
    private Date startTime;
    private Date endTime;
    private Integer userTypeLimit;
    /**
     * individualLimit, everyDayLimit, totalLimit and shareNumLimit are plain Integers. No method
     * here compares drawedCoupons with totalLimit or counts anything per day, so any limit is
     * enforced by the code that reads these fields.
     */
    private Integer individualLimit;
    private Integer effdateCalcMethod;
    private Integer shareNumLimit;
    private String themeTitle;
    private Integer couponDiscountType;
    private Integer everyDayLimit;
    private Long createMerchantId;
    /**
     * couponGiveRule holds a single Integer, and couponGiveRules below holds a list. Their setters
     * do not sync them, so one can change while the other keeps an old value.
     */
    private Integer couponGiveRule;
    private Integer totalLimit;
    /**
     * drawedCoupons is an Integer count and drawedCouponAmount a BigDecimal total. They are two
     * unrelated fields, so changing one leaves the other as it was.
     */
    private Integer drawedCoupons;
    private Integer status;
    private Long companyId;
    private Long createUserid;
    private Integer refBindType;
    private Integer refBindTheme;
    private Integer frontPromotionType;
    private Integer couponType;
    /**
     * isDeleted and status are boxed Integers, so unboxing an unset value throws
     * NullPointerException.
     */
    private Integer isDeleted;
    private Integer themeType;
    private Long updateUserid;
    private String alipayActivityId;
    /**
     * shareType sits with platformShareAmount, platformShareProportion and
     * merchantShareProportion. Nothing here relates the two proportions to each other or to the
     * amount.
     */
    private Integer shareType;
    private BigDecimal platformShareAmount;
    private BigDecimal platformShareProportion;
    private BigDecimal merchantShareProportion;
    /**
     * themeTitleLan2 and themeDescLan2 pair with themeTitle and themeDesc, and these four are
     * exactly the constants of Column.
     */
    private String themeTitleLan2;
    private String themeDesc;
    private String themeDescLan2;
    /**
     * transient keeps couponGiveRules out of default Java serialization. After a round trip
     * through ObjectOutputStream and ObjectInputStream it comes back null, even if it held [1, 2].
     * The setter stores the caller's list itself, so later changes to that list show through the
     * getter.
     */
    private transient List<Integer> couponGiveRules;
    private String serviceType;
    private Integer productRange;
    /**
     * useLimit here and useLimit in CouponPO are both BigDecimal but stored apart. Compare values
     * with compareTo, since 100.0 and 100.00 are unequal under equals.
     */
    private BigDecimal useLimit;
    private BigDecimal drawedCouponAmount;
    private Integer couponDeductionType;
    /**
     * command, pageUrl, pageType and frontDisplayType are stored as given. pageType is an Integer,
     * while frontDisplayType is a String.
     */
    private String command;
    private String pageUrl;
    private Integer pageType;
    private String frontDisplayType;
    /**
     * superpositionUseMark is a String, not an Integer flag like isDeleted, so its values are
     * whatever text callers store.
     */
    private String superpositionUseMark;
    private String createMerchantName;
    /**
     * alipayStatus, alipayMessage and alipayProductName sit beside alipayActivityId. CouponPO has
     * its own alipayActivityId, which nothing in this class copies across.
     */
    private Integer alipayStatus;
    private Integer promType;
    private String createUsername;
    private String updateUsername;
    private Date updateTime;
    private String alipayMessage;
    private String alipayProductName;
    private String remark;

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

    public Integer getUserTypeLimit() {
        return userTypeLimit;
    }

    public void setUserTypeLimit(Integer userTypeLimit) {
        this.userTypeLimit = userTypeLimit;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public Integer getEffdateCalcMethod() {
        return effdateCalcMethod;
    }

    public void setEffdateCalcMethod(Integer effdateCalcMethod) {
        this.effdateCalcMethod = effdateCalcMethod;
    }

    public Integer getShareNumLimit() {
        return shareNumLimit;
    }

    public void setShareNumLimit(Integer shareNumLimit) {
        this.shareNumLimit = shareNumLimit;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public Integer getCouponDiscountType() {
        return couponDiscountType;
    }

    public void setCouponDiscountType(Integer couponDiscountType) {
        this.couponDiscountType = couponDiscountType;
    }

    public Integer getEveryDayLimit() {
        return everyDayLimit;
    }

    public void setEveryDayLimit(Integer everyDayLimit) {
        this.everyDayLimit = everyDayLimit;
    }

    public Long getCreateMerchantId() {
        return createMerchantId;
    }

    public void setCreateMerchantId(Long createMerchantId) {
        this.createMerchantId = createMerchantId;
    }

    public Integer getCouponGiveRule() {
        return couponGiveRule;
    }

    public void setCouponGiveRule(Integer couponGiveRule) {
        this.couponGiveRule = couponGiveRule;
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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public Integer getRefBindType() {
        return refBindType;
    }

    public void setRefBindType(Integer refBindType) {
        this.refBindType = refBindType;
    }

    public Integer getRefBindTheme() {
        return refBindTheme;
    }

    public void setRefBindTheme(Integer refBindTheme) {
        this.refBindTheme = refBindTheme;
    }

    public Integer getFrontPromotionType() {
        return frontPromotionType;
    }

    public void setFrontPromotionType(Integer frontPromotionType) {
        this.frontPromotionType = frontPromotionType;
    }

    public Integer getCouponType() {
        return couponType;
    }

    public void setCouponType(Integer couponType) {
        this.couponType = couponType;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Integer getThemeType() {
        return themeType;
    }

    public void setThemeType(Integer themeType) {
        this.themeType = themeType;
    }

    public Long getUpdateUserid() {
        return updateUserid;
    }

    public void setUpdateUserid(Long updateUserid) {
        this.updateUserid = updateUserid;
    }

    public String getAlipayActivityId() {
        return alipayActivityId;
    }

    public void setAlipayActivityId(String alipayActivityId) {
        this.alipayActivityId = alipayActivityId;
    }

    public Integer getShareType() {
        return shareType;
    }

    public void setShareType(Integer shareType) {
        this.shareType = shareType;
    }

    public BigDecimal getPlatformShareAmount() {
        return platformShareAmount;
    }

    public void setPlatformShareAmount(BigDecimal platformShareAmount) {
        this.platformShareAmount = platformShareAmount;
    }

    public BigDecimal getPlatformShareProportion() {
        return platformShareProportion;
    }

    public void setPlatformShareProportion(BigDecimal platformShareProportion) {
        this.platformShareProportion = platformShareProportion;
    }

    public BigDecimal getMerchantShareProportion() {
        return merchantShareProportion;
    }

    public void setMerchantShareProportion(BigDecimal merchantShareProportion) {
        this.merchantShareProportion = merchantShareProportion;
    }

    public String getThemeTitleLan2() {
        return themeTitleLan2;
    }

    public void setThemeTitleLan2(String themeTitleLan2) {
        this.themeTitleLan2 = themeTitleLan2;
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

    public List<Integer> getCouponGiveRules() {
        return couponGiveRules;
    }

    public void setCouponGiveRules(List<Integer> couponGiveRules) {
        this.couponGiveRules = couponGiveRules;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public Integer getProductRange() {
        return productRange;
    }

    public void setProductRange(Integer productRange) {
        this.productRange = productRange;
    }

    public BigDecimal getUseLimit() {
        return useLimit;
    }

    public void setUseLimit(BigDecimal useLimit) {
        this.useLimit = useLimit;
    }

    public BigDecimal getDrawedCouponAmount() {
        return drawedCouponAmount;
    }

    public void setDrawedCouponAmount(BigDecimal drawedCouponAmount) {
        this.drawedCouponAmount = drawedCouponAmount;
    }

    public Integer getCouponDeductionType() {
        return couponDeductionType;
    }

    public void setCouponDeductionType(Integer couponDeductionType) {
        this.couponDeductionType = couponDeductionType;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public Integer getPageType() {
        return pageType;
    }

    public void setPageType(Integer pageType) {
        this.pageType = pageType;
    }

    public String getFrontDisplayType() {
        return frontDisplayType;
    }

    public void setFrontDisplayType(String frontDisplayType) {
        this.frontDisplayType = frontDisplayType;
    }

    public String getSuperpositionUseMark() {
        return superpositionUseMark;
    }

    public void setSuperpositionUseMark(String superpositionUseMark) {
        this.superpositionUseMark = superpositionUseMark;
    }

    public String getCreateMerchantName() {
        return createMerchantName;
    }

    public void setCreateMerchantName(String createMerchantName) {
        this.createMerchantName = createMerchantName;
    }

    public Integer getAlipayStatus() {
        return alipayStatus;
    }

    public void setAlipayStatus(Integer alipayStatus) {
        this.alipayStatus = alipayStatus;
    }

    public Integer getPromType() {
        return promType;
    }

    public void setPromType(Integer promType) {
        this.promType = promType;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public String getUpdateUsername() {
        return updateUsername;
    }

    public void setUpdateUsername(String updateUsername) {
        this.updateUsername = updateUsername;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getAlipayMessage() {
        return alipayMessage;
    }

    public void setAlipayMessage(String alipayMessage) {
        this.alipayMessage = alipayMessage;
    }

    public String getAlipayProductName() {
        return alipayProductName;
    }

    public void setAlipayProductName(String alipayProductName) {
        this.alipayProductName = alipayProductName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


    /** Columns a caller names for a selective update. */
    public enum Column {
        /**
         * All four constants name String fields above and are spelled exactly like them. Status,
         * limits and amounts are absent, unlike CouponPO.Column, which holds only status.
         */
        themeTitle, themeTitleLan2, themeDesc, themeDescLan2
    }
}
