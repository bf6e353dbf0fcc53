/*
 * Holds one coupon's settings, amounts and limits as a mutable bean. Each instance field has a
 * plain getter and setter, and no method validates a value, converts it or links it to another
 * field. Every field is a boxed or reference type, so each reads as null until its setter runs,
 * and readers must handle null for anything a producer left unset. Lists and dates are stored and
 * returned as the very objects passed in, so a change made through a returned List or Date changes
 * this bean too.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Implements Serializable, so every field value must itself be serializable for an instance to be
 * written out. That covers BigDecimal, Date, String, the boxed numbers and the runtime List
 * objects actually set; a non-serializable List fails with NotSerializableException.
 */
public class CouponVO implements Serializable {
    /**
     * Fixed at 1L, so Java serialization keeps accepting older streams after fields are added or
     * removed. A field missing from the stream deserializes as null, and a stream field with no
     * match here is skipped.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Keeps whatever scale the setter received; compare amounts with compareTo, since equals
     * treats 5.0 and 5.00 as different values.
     */
    private BigDecimal couponValue;
    private String moneyRule;
    private String couponCode;
    /**
     * Separate from couponId further down; nothing here copies one into the other, so a caller
     * must set each one it reads later.
     */
    private Long id;
    private String themeTitle;
    /**
     * No check ties startTime to endTime; any pair is accepted, including an end before the start
     * or either value null.
     */
    private Date startTime;
    private Date endTime;
    /**
     * A raw Integer code; nothing in this class gives it a meaning or makes couponDiscount,
     * couponAmount or couponValue follow from it.
     */
    private Integer couponDiscountType;
    private String bizSeruce;
    private Integer couponGiveRule;
    /**
     * effdateCalcMethod, startTimeConfig, endTimeConfig and effDays sit beside startTime and
     * endTime, but no method derives one group from the other. A caller changing one must keep the
     * rest consistent itself.
     */
    private Integer effdateCalcMethod;
    private Date startTimeConfig;
    private Date endTimeConfig;
    private Integer effDays;
    /**
     * Unboxing a null limit into an int throws NullPointerException, so code that reads
     * everyDayLimit or individualLimit into an int must check for null first.
     */
    private Integer everyDayLimit;
    private Integer individualLimit;
    private Long createMerchantId;
    private Integer themeType;
    /**
     * The setter keeps the caller's own list rather than a copy, so later edits to that list on
     * either side show up here; both null and an empty list are accepted as is.
     */
    private List<String> memberTypes;
    private List<String> memberLevels;
    private Integer userTypeLimit;
    private List<Integer> userScopeList;
    /**
     * couponDiscount is an Integer while couponAmount and couponAmountExt are BigDecimal; the
     * class does no arithmetic or range check across them.
     */
    private Integer couponDiscount;
    private BigDecimal couponAmount;
    private BigDecimal couponAmountExt;
    private Integer applicablePlatform;
    private Integer couponType;
    private String couponPrefix;
    /**
     * useLimit is a BigDecimal amount and orderUseLimit an Integer; neither setter rejects zero,
     * negative or null values.
     */
    private BigDecimal useLimit;
    private Integer orderUseLimit;
    private String couponPicUrl;
    private Integer source;
    /**
     * Like memberTypes, this list is shared with whoever set it or reads it back, not copied.
     */
    private List<String> receiveChannelCodes;
    private String orderNo;
    private Integer couponDeductionType;
    private Long couponId;
    private String owner;

    public BigDecimal getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(BigDecimal couponValue) {
        this.couponValue = couponValue;
    }

    public String getMoneyRule() {
        return moneyRule;
    }

    public void setMoneyRule(String moneyRule) {
        this.moneyRule = moneyRule;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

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

    public Integer getCouponDiscountType() {
        return couponDiscountType;
    }

    public void setCouponDiscountType(Integer couponDiscountType) {
        this.couponDiscountType = couponDiscountType;
    }

    public String getBizSeruce() {
        return bizSeruce;
    }

    public void setBizSeruce(String bizSeruce) {
        this.bizSeruce = bizSeruce;
    }

    public Integer getCouponGiveRule() {
        return couponGiveRule;
    }

    public void setCouponGiveRule(Integer couponGiveRule) {
        this.couponGiveRule = couponGiveRule;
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

    public Integer getEveryDayLimit() {
        return everyDayLimit;
    }

    public void setEveryDayLimit(Integer everyDayLimit) {
        this.everyDayLimit = everyDayLimit;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public Long getCreateMerchantId() {
        return createMerchantId;
    }

    public void setCreateMerchantId(Long createMerchantId) {
        this.createMerchantId = createMerchantId;
    }

    public Integer getThemeType() {
        return themeType;
    }

    public void setThemeType(Integer themeType) {
        this.themeType = themeType;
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

    public Integer getUserTypeLimit() {
        return userTypeLimit;
    }

    public void setUserTypeLimit(Integer userTypeLimit) {
        this.userTypeLimit = userTypeLimit;
    }

    public List<Integer> getUserScopeList() {
        return userScopeList;
    }

    public void setUserScopeList(List<Integer> userScopeList) {
        this.userScopeList = userScopeList;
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

    public Integer getApplicablePlatform() {
        return applicablePlatform;
    }

    public void setApplicablePlatform(Integer applicablePlatform) {
        this.applicablePlatform = applicablePlatform;
    }

    public Integer getCouponType() {
        return couponType;
    }

    public void setCouponType(Integer couponType) {
        this.couponType = couponType;
    }

    public String getCouponPrefix() {
        return couponPrefix;
    }

    public void setCouponPrefix(String couponPrefix) {
        this.couponPrefix = couponPrefix;
    }

    public BigDecimal getUseLimit() {
        return useLimit;
    }

    public void setUseLimit(BigDecimal useLimit) {
        this.useLimit = useLimit;
    }

    public Integer getOrderUseLimit() {
        return orderUseLimit;
    }

    public void setOrderUseLimit(Integer orderUseLimit) {
        this.orderUseLimit = orderUseLimit;
    }

    public String getCouponPicUrl() {
        return couponPicUrl;
    }

    public void setCouponPicUrl(String couponPicUrl) {
        this.couponPicUrl = couponPicUrl;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public List<String> getReceiveChannelCodes() {
        return receiveChannelCodes;
    }

    public void setReceiveChannelCodes(List<String> receiveChannelCodes) {
        this.receiveChannelCodes = receiveChannelCodes;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Integer getCouponDeductionType() {
        return couponDeductionType;
    }

    public void setCouponDeductionType(Integer couponDeductionType) {
        this.couponDeductionType = couponDeductionType;
    }

    public Long getCouponId() {
        return couponId;
    }

    public void setCouponId(Long couponId) {
        this.couponId = couponId;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * Declared next to its accessors instead of in the top block; where a field is declared
     * changes nothing at run time, and it starts as null like the rest.
     */
    private Integer shareNumLimit;

    public Integer getShareNumLimit() {
        return shareNumLimit;
    }

    public void setShareNumLimit(Integer shareNumLimit) {
        this.shareNumLimit = shareNumLimit;
    }

    private Integer totalLimit;

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
    }

    /**
     * A bare Integer; no method here moves it between values or checks a transition, so any number
     * can be set.
     */
    private Integer status;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    private Integer shareType;

    public Integer getShareType() {
        return shareType;
    }

    public void setShareType(Integer shareType) {
        this.shareType = shareType;
    }

    private BigDecimal platformShareAmount;

    public BigDecimal getPlatformShareAmount() {
        return platformShareAmount;
    }

    public void setPlatformShareAmount(BigDecimal platformShareAmount) {
        this.platformShareAmount = platformShareAmount;
    }

    /**
     * platformShareProportion and merchantShareProportion are not checked against each other or
     * against platformShareAmount. For example, 0.3 and 0.8 are both stored unchanged even though
     * they add up to 1.1.
     */
    private BigDecimal platformShareProportion;

    public BigDecimal getPlatformShareProportion() {
        return platformShareProportion;
    }

    public void setPlatformShareProportion(BigDecimal platformShareProportion) {
        this.platformShareProportion = platformShareProportion;
    }

    private BigDecimal merchantShareProportion;

    public BigDecimal getMerchantShareProportion() {
        return merchantShareProportion;
    }

    public void setMerchantShareProportion(BigDecimal merchantShareProportion) {
        this.merchantShareProportion = merchantShareProportion;
    }

    /**
     * Independent of themeTitle; setting one never fills or clears the other, and the same holds
     * for themeDesc and themeDescLan2.
     */
    private String themeTitleLan2;

    public String getThemeTitleLan2() {
        return themeTitleLan2;
    }

    public void setThemeTitleLan2(String themeTitleLan2) {
        this.themeTitleLan2 = themeTitleLan2;
    }

    private String themeDesc;

    public String getThemeDesc() {
        return themeDesc;
    }

    public void setThemeDesc(String themeDesc) {
        this.themeDesc = themeDesc;
    }

    private String themeDescLan2;

    public String getThemeDescLan2() {
        return themeDescLan2;
    }

    public void setThemeDescLan2(String themeDescLan2) {
        this.themeDescLan2 = themeDescLan2;
    }

    private Integer productRange;

    public Integer getProductRange() {
        return productRange;
    }

    public void setProductRange(Integer productRange) {
        this.productRange = productRange;
    }

    private String pageUrl;

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    /**
     * A String rather than a Boolean, so any text is accepted; this class does not limit it to a
     * fixed set of values.
     */
    private String superpositionUseMark;

    public String getSuperpositionUseMark() {
        return superpositionUseMark;
    }

    public void setSuperpositionUseMark(String superpositionUseMark) {
        this.superpositionUseMark = superpositionUseMark;
    }

    private String createUsername;

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    /**
     * Another bare Integer code; as with couponDiscountType, its values carry no meaning inside
     * this class.
     */
    private Integer couponFaceValueType;

    public Integer getCouponFaceValueType() {
        return couponFaceValueType;
    }

    public void setCouponFaceValueType(Integer couponFaceValueType) {
        this.couponFaceValueType = couponFaceValueType;
    }
}
