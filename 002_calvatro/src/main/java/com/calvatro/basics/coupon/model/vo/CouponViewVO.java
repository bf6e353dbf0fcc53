/*
 * Holds the definition of one coupon theme. It covers titles and descriptions with Lan2 variants,
 * share texts and image, platform and merchant share values, an activity window and a configured
 * window, and couponDiscountType with couponAmount and couponDiscount. It also holds quantity and
 * amount limits, couponPrefix and couponLoa, payment and creator fields, and list-valued scopes
 * for platforms, users, members, payment types, channels, push platforms and terminalIds. Every
 * field is nullable and moves through a plain accessor, and the class holds no logic.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class CouponViewVO implements Serializable {
    /**
     * The constant serialVersionUID keeps the stream version check passing when fields are added
     * or removed, so old serialized data still reads with the new fields null. It does not help
     * when an existing field changes type, such as a List turning into a String; that makes
     * deserialization fail.
     */
    private static final long serialVersionUID = 1L;

    /**
     * An unset id reads as null rather than 0. Compare ids with equals, since == on Long only
     * matches cached small values.
     */
    private Long id;
    private String themeTitle;
    private String themeTitleLan2;
    private String themeDesc;
    private String themeDescLan2;
    private String shareTitle;
    private String shareDesc;
    private String shareImgUrl;
    /**
     * platformShareProportion and merchantShareProportion are stored independently; nothing here
     * checks that they add up to any total or stay within a range.
     */
    private BigDecimal platformShareProportion;
    private BigDecimal merchantShareProportion;
    /**
     * applicablePlatform holds one Integer while applicablePlatformList holds a list. They are
     * separate fields, and setting one leaves the other as it was.
     */
    private Integer applicablePlatform;
    private Date startTime;
    private Date endTime;
    private Integer couponType;
    /**
     * effdateCalcMethod and effDays are stored as given; no validity date is computed from them in
     * this class.
     */
    private Integer effdateCalcMethod;
    /**
     * startTimeConfig and endTimeConfig are separate from startTime and endTime. No accessor
     * copies values between the two pairs or checks that start comes before end.
     */
    private Date startTimeConfig;
    private Date endTimeConfig;
    private Integer effDays;
    private Integer couponDiscountType;
    /**
     * couponAmount is a BigDecimal while couponDiscount is an Integer. The class keeps both
     * regardless of couponDiscountType, so which one applies is not decided here.
     */
    private BigDecimal couponAmount;
    private Integer couponDiscount;
    /**
     * totalLimit, individualLimit and autoGiveLimit are plain Integers with no range checks, and
     * null (not set) is distinct from 0.
     */
    private Integer totalLimit;
    private Integer individualLimit;
    private Integer couponGiveRule;
    /**
     * soAmountBound and useLimit are BigDecimals, and equals treats 50 and 50.00 as different.
     * Compare them with compareTo, which returns 0 for that pair.
     */
    private BigDecimal soAmountBound;
    private BigDecimal useLimit;
    private Integer themeType;
    /**
     * shareType, shareTitle, shareDesc and shareImgUrl are independent; setting shareType neither
     * requires nor fills the text fields.
     */
    private Integer shareType;
    /**
     * platformShareAmount is a separate amount field and is not derived from
     * platformShareProportion here.
     */
    private BigDecimal platformShareAmount;
    private String pageUrl;
    private Integer status;
    private Integer amountRule;
    private Integer autoGiveLimit;
    private Integer applicationScope;
    /**
     * couponPrefix is a String whose length and characters this class does not validate.
     */
    private String couponPrefix;
    private Integer couponLoa;
    /**
     * All list fields, from sourcePages down to terminalIds, are stored and returned by reference.
     * A caller that keeps the list passed to a setter, or edits one returned by a getter, changes
     * this object's contents.
     */
    private List<Integer> sourcePages;
    /**
     * superpositionUseMark is a String passed through unchanged, and both null and the empty
     * string are possible.
     */
    private String superpositionUseMark;
    private Integer couponDeductionType;
    /**
     * shareNumLimit is stored beside shareType without any check tying the two together.
     */
    private Integer shareNumLimit;
    /**
     * couponAmountExt is a second BigDecimal amount kept separately from couponAmount; neither is
     * derived from the other.
     */
    private BigDecimal couponAmountExt;
    private Integer productRange;
    /**
     * serviceType is a List<String> here but a single String in CouponTheme4ReceiveVO, so copying
     * between the two classes needs an explicit conversion.
     */
    private List<String> serviceType;
    private List<String> frontDisplayType;
    private String createUsername;
    /**
     * createUsername and createMerchantId are set independently; nothing here looks one up from
     * the other.
     */
    private Long createMerchantId;
    /**
     * couponFaceValueType is an Integer code held as given, with no check on allowed values.
     */
    private Integer couponFaceValueType;
    /**
     * payTypeLimit, payPlatform and payConfig are held as given; payConfig is an opaque String
     * that this class neither parses nor validates.
     */
    private Integer payTypeLimit;
    private String payPlatform;
    private String payConfig;
    private List<Integer> applicablePlatformList;
    private List<Integer> userScopeList;
    /**
     * memberTypes, memberLevels and internalTypes are independent string lists. An empty list and
     * null are distinct states, and nothing here treats one as the other.
     */
    private List<String> memberTypes;
    private List<String> memberLevels;
    private List<String> internalTypes;
    /**
     * paymentTypes is a list while payTypeLimit is a single Integer, and the class does not link
     * them.
     */
    private List<Integer> paymentTypes;
    /**
     * receiveChannelCodes is typed List<String> here, whereas CouponTypeViewVO uses List<Object>
     * for the same name. Values moved from there need a cast or conversion for each element.
     */
    private List<String> receiveChannelCodes;
    private List<Integer> pushPlatforms;
    /**
     * dispatchChannel is a single String kept apart from the list-valued receiveChannelCodes and
     * pushPlatforms.
     */
    private String dispatchChannel;
    private List<String> terminalIds;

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

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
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

    public Integer getApplicablePlatform() {
        return applicablePlatform;
    }

    public void setApplicablePlatform(Integer applicablePlatform) {
        this.applicablePlatform = applicablePlatform;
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

    public Integer getCouponType() {
        return couponType;
    }

    public void setCouponType(Integer couponType) {
        this.couponType = couponType;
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

    public Integer getCouponDiscountType() {
        return couponDiscountType;
    }

    public void setCouponDiscountType(Integer couponDiscountType) {
        this.couponDiscountType = couponDiscountType;
    }

    public BigDecimal getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(BigDecimal couponAmount) {
        this.couponAmount = couponAmount;
    }

    public Integer getCouponDiscount() {
        return couponDiscount;
    }

    public void setCouponDiscount(Integer couponDiscount) {
        this.couponDiscount = couponDiscount;
    }

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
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

    public BigDecimal getUseLimit() {
        return useLimit;
    }

    public void setUseLimit(BigDecimal useLimit) {
        this.useLimit = useLimit;
    }

    public Integer getThemeType() {
        return themeType;
    }

    public void setThemeType(Integer themeType) {
        this.themeType = themeType;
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

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getAmountRule() {
        return amountRule;
    }

    public void setAmountRule(Integer amountRule) {
        this.amountRule = amountRule;
    }

    public Integer getAutoGiveLimit() {
        return autoGiveLimit;
    }

    public void setAutoGiveLimit(Integer autoGiveLimit) {
        this.autoGiveLimit = autoGiveLimit;
    }

    public Integer getApplicationScope() {
        return applicationScope;
    }

    public void setApplicationScope(Integer applicationScope) {
        this.applicationScope = applicationScope;
    }

    public String getCouponPrefix() {
        return couponPrefix;
    }

    public void setCouponPrefix(String couponPrefix) {
        this.couponPrefix = couponPrefix;
    }

    public Integer getCouponLoa() {
        return couponLoa;
    }

    public void setCouponLoa(Integer couponLoa) {
        this.couponLoa = couponLoa;
    }

    public List<Integer> getSourcePages() {
        return sourcePages;
    }

    public void setSourcePages(List<Integer> sourcePages) {
        this.sourcePages = sourcePages;
    }

    public String getSuperpositionUseMark() {
        return superpositionUseMark;
    }

    public void setSuperpositionUseMark(String superpositionUseMark) {
        this.superpositionUseMark = superpositionUseMark;
    }

    public Integer getCouponDeductionType() {
        return couponDeductionType;
    }

    public void setCouponDeductionType(Integer couponDeductionType) {
        this.couponDeductionType = couponDeductionType;
    }

    public Integer getShareNumLimit() {
        return shareNumLimit;
    }

    public void setShareNumLimit(Integer shareNumLimit) {
        this.shareNumLimit = shareNumLimit;
    }

    public BigDecimal getCouponAmountExt() {
        return couponAmountExt;
    }

    public void setCouponAmountExt(BigDecimal couponAmountExt) {
        this.couponAmountExt = couponAmountExt;
    }

    public Integer getProductRange() {
        return productRange;
    }

    public void setProductRange(Integer productRange) {
        this.productRange = productRange;
    }

    public List<String> getServiceType() {
        return serviceType;
    }

    public void setServiceType(List<String> serviceType) {
        this.serviceType = serviceType;
    }

    public List<String> getFrontDisplayType() {
        return frontDisplayType;
    }

    public void setFrontDisplayType(List<String> frontDisplayType) {
        this.frontDisplayType = frontDisplayType;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public Long getCreateMerchantId() {
        return createMerchantId;
    }

    public void setCreateMerchantId(Long createMerchantId) {
        this.createMerchantId = createMerchantId;
    }

    public Integer getCouponFaceValueType() {
        return couponFaceValueType;
    }

    public void setCouponFaceValueType(Integer couponFaceValueType) {
        this.couponFaceValueType = couponFaceValueType;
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

    public List<String> getInternalTypes() {
        return internalTypes;
    }

    public void setInternalTypes(List<String> internalTypes) {
        this.internalTypes = internalTypes;
    }

    public List<Integer> getPaymentTypes() {
        return paymentTypes;
    }

    public void setPaymentTypes(List<Integer> paymentTypes) {
        this.paymentTypes = paymentTypes;
    }

    public List<String> getReceiveChannelCodes() {
        return receiveChannelCodes;
    }

    public void setReceiveChannelCodes(List<String> receiveChannelCodes) {
        this.receiveChannelCodes = receiveChannelCodes;
    }

    public List<Integer> getPushPlatforms() {
        return pushPlatforms;
    }

    public void setPushPlatforms(List<Integer> pushPlatforms) {
        this.pushPlatforms = pushPlatforms;
    }

    public String getDispatchChannel() {
        return dispatchChannel;
    }

    public void setDispatchChannel(String dispatchChannel) {
        this.dispatchChannel = dispatchChannel;
    }

    public List<String> getTerminalIds() {
        return terminalIds;
    }

    public void setTerminalIds(List<String> terminalIds) {
        this.terminalIds = terminalIds;
    }
}
