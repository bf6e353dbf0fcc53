/*
 * Serializable bean holding the full setup of one theme as loose values. These cover service and
 * display types, rule maps, user, platform, member and payment scopes, pictures, validity dates
 * and days, and limits. It also holds share amounts and proportions, titles and descriptions in
 * two text fields each, and creation details. It contains no logic: each setter stores the
 * reference it is given and each getter hands that same reference back, so lists, maps and Dates
 * are shared with the caller. The first block declares its fields together, while the rest pairs
 * each field with its accessors, and this layout changes nothing at run time.
 */
package com.calvatro.basics.coupon.model.dto.output;

import com.calvatro.basics.coupon.model.vo.CouponPictureVO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CouponThemeOutputDto implements Serializable {
    /**
     * Default serialization matches fields by name and type, so moving declarations around keeps
     * old serialized copies readable, while renaming a field silently drops its value on read.
     */
    private static final long serialVersionUID = 1L;

    private List<Integer> serviceType;
    private List<String> frontDisplayType;
    /**
     * ruleLimitMap maps an Integer key to an Integer. Calling get with a missing key returns null,
     * so unboxing the result into an int throws NullPointerException.
     */
    private Map<Integer,Integer> ruleLimitMap;
    /**
     * ruleTypeMap maps an Integer key to a list of Long ids. The map and its lists are shared with
     * whoever set them, so adding an id to a list read from here changes this bean too.
     */
    private Map<Integer,List<Long>> ruleTypeMap;
    /**
     * couponGiveRule is a single Integer and is not linked to either map.
     */
    private Integer couponGiveRule;
    /**
     * Several scopes are held as lists: user scope, platforms, member types and levels, payment
     * types, source pages, channel codes and push platforms. A null list and an empty list are
     * different values, and the bean does not treat them alike.
     */
    private List<Integer> userScopeList;
    private List<Integer> applicablePlatformList;
    private Integer freeShipping;
    private List<String> memberTypes;
    private List<String> memberLevels;
    private List<Integer> paymentTypes;
    private List<Integer> sourcePages;
    private List<String> receiveChannelCodes;
    private List<Integer> pushPlatforms;
    /**
     * dispatchChannel is a single String, unlike the list-valued receiveChannelCodes above it.
     */
    private String dispatchChannel;
    private List<String> internalTypes;
    private List<String> terminalIds;
    /**
     * Both picture lists hold CouponPictureVO objects, and Java serialization of this bean
     * succeeds only if that class and the list types are serializable.
     */
    private List<CouponPictureVO> coverPictures;
    private List<CouponPictureVO> detailPictures;
    /**
     * couponFaceValueType is kept beside couponDiscount, couponAmount and couponAmountExt without
     * choosing among them, so the bean keeps all of them whatever the type value is.
     */
    private Integer couponFaceValueType;
    /**
     * startTimeConfig and endTimeConfig are separate from the startTime and endTime declared
     * further down, and setting one pair leaves the other unchanged.
     */
    private Date startTimeConfig;
    private Date endTimeConfig;
    /**
     * effDays is a boxed Integer, and nothing here converts it into startTime or endTime or checks
     * it against them.
     */
    private Integer effDays;
    /**
     * soAmountBound is a BigDecimal, so bounds such as 100 and 100.00 are unequal under equals yet
     * equal under compareTo.
     */
    private BigDecimal soAmountBound;
    /**
     * autoGiveLimit, like the other limits in this class, is a boxed Integer that reads back as
     * null when never set.
     */
    private Integer autoGiveLimit;
    private Integer couponDiscount;
    private BigDecimal couponAmount;
    /**
     * payPlatform and payConfig are free Strings, and the bean does not parse or check them.
     */
    private String payPlatform;
    private String payConfig;
    private BigDecimal couponAmountExt;
    /**
     * The three share texts are plain Strings stored as given, and shareImgUrl is not checked as a
     * URL.
     */
    private String shareDesc;
    private String shareImgUrl;
    private String shareTitle;

    public List<Integer> getServiceType() {
        return serviceType;
    }

    public void setServiceType(List<Integer> serviceType) {
        this.serviceType = serviceType;
    }

    public List<String> getFrontDisplayType() {
        return frontDisplayType;
    }

    public void setFrontDisplayType(List<String> frontDisplayType) {
        this.frontDisplayType = frontDisplayType;
    }

    public Map<Integer,Integer> getRuleLimitMap() {
        return ruleLimitMap;
    }

    public void setRuleLimitMap(Map<Integer,Integer> ruleLimitMap) {
        this.ruleLimitMap = ruleLimitMap;
    }

    public Map<Integer,List<Long>> getRuleTypeMap() {
        return ruleTypeMap;
    }

    public void setRuleTypeMap(Map<Integer,List<Long>> ruleTypeMap) {
        this.ruleTypeMap = ruleTypeMap;
    }

    public Integer getCouponGiveRule() {
        return couponGiveRule;
    }

    public void setCouponGiveRule(Integer couponGiveRule) {
        this.couponGiveRule = couponGiveRule;
    }

    public List<Integer> getUserScopeList() {
        return userScopeList;
    }

    public void setUserScopeList(List<Integer> userScopeList) {
        this.userScopeList = userScopeList;
    }

    public List<Integer> getApplicablePlatformList() {
        return applicablePlatformList;
    }

    public void setApplicablePlatformList(List<Integer> applicablePlatformList) {
        this.applicablePlatformList = applicablePlatformList;
    }

    public Integer getFreeShipping() {
        return freeShipping;
    }

    public void setFreeShipping(Integer freeShipping) {
        this.freeShipping = freeShipping;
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

    public List<Integer> getSourcePages() {
        return sourcePages;
    }

    public void setSourcePages(List<Integer> sourcePages) {
        this.sourcePages = sourcePages;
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

    public List<String> getInternalTypes() {
        return internalTypes;
    }

    public void setInternalTypes(List<String> internalTypes) {
        this.internalTypes = internalTypes;
    }

    public List<String> getTerminalIds() {
        return terminalIds;
    }

    public void setTerminalIds(List<String> terminalIds) {
        this.terminalIds = terminalIds;
    }

    public List<CouponPictureVO> getCoverPictures() {
        return coverPictures;
    }

    public void setCoverPictures(List<CouponPictureVO> coverPictures) {
        this.coverPictures = coverPictures;
    }

    public List<CouponPictureVO> getDetailPictures() {
        return detailPictures;
    }

    public void setDetailPictures(List<CouponPictureVO> detailPictures) {
        this.detailPictures = detailPictures;
    }

    public Integer getCouponFaceValueType() {
        return couponFaceValueType;
    }

    public void setCouponFaceValueType(Integer couponFaceValueType) {
        this.couponFaceValueType = couponFaceValueType;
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

    public BigDecimal getCouponAmountExt() {
        return couponAmountExt;
    }

    public void setCouponAmountExt(BigDecimal couponAmountExt) {
        this.couponAmountExt = couponAmountExt;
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

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    /**
     * id is declared here beside its accessors rather than in the block above, and its place in
     * the source has no effect on behaviour or serialization.
     */
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    private Date startTime;

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
     * endTime is not checked against startTime, so a bean can hold an end time before its start
     * time.
     */
    private Date endTime;

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /**
     * userTypeLimit is separate from userScopeList, and setting one does not change the other.
     */
    private Integer userTypeLimit;

    public Integer getUserTypeLimit() {
        return userTypeLimit;
    }

    public void setUserTypeLimit(Integer userTypeLimit) {
        this.userTypeLimit = userTypeLimit;
    }

    /**
     * individualLimit, everyDayLimit and totalLimit are three independent counts, and any ordering
     * among them is up to the code that sets them.
     */
    private Integer individualLimit;

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    /**
     * effdateCalcMethod is an Integer whose meaning is not applied here, so effDays, startTime and
     * endTime are all kept whatever it holds.
     */
    private Integer effdateCalcMethod;

    public Integer getEffdateCalcMethod() {
        return effdateCalcMethod;
    }

    public void setEffdateCalcMethod(Integer effdateCalcMethod) {
        this.effdateCalcMethod = effdateCalcMethod;
    }

    /**
     * shareNumLimit is stored apart from shareType and the share texts, and nothing here ties them
     * together.
     */
    private Integer shareNumLimit;

    public Integer getShareNumLimit() {
        return shareNumLimit;
    }

    public void setShareNumLimit(Integer shareNumLimit) {
        this.shareNumLimit = shareNumLimit;
    }

    private String themeTitle;

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    /**
     * couponDiscountType is held apart from couponDiscount and couponAmount, so reading the right
     * amount for a given type is left to the caller.
     */
    private Integer couponDiscountType;

    public Integer getCouponDiscountType() {
        return couponDiscountType;
    }

    public void setCouponDiscountType(Integer couponDiscountType) {
        this.couponDiscountType = couponDiscountType;
    }

    private Integer everyDayLimit;

    public Integer getEveryDayLimit() {
        return everyDayLimit;
    }

    public void setEveryDayLimit(Integer everyDayLimit) {
        this.everyDayLimit = everyDayLimit;
    }

    /**
     * createMerchantId, createUsername and createTime are stored like any other field, and nothing
     * here fills them automatically.
     */
    private Long createMerchantId;

    public Long getCreateMerchantId() {
        return createMerchantId;
    }

    public void setCreateMerchantId(Long createMerchantId) {
        this.createMerchantId = createMerchantId;
    }

    /**
     * totalLimit and drawedCoupons are both boxed, so a remaining count such as 500 - 120 = 380
     * has to be computed outside this class after checking both for null.
     */
    private Integer totalLimit;

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
    }

    /**
     * status, couponType, themeType and shareType are plain Integers with no range check, so any
     * value, including null, can be stored.
     */
    private Integer status;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    private Integer couponType;

    public Integer getCouponType() {
        return couponType;
    }

    public void setCouponType(Integer couponType) {
        this.couponType = couponType;
    }

    private Integer themeType;

    public Integer getThemeType() {
        return themeType;
    }

    public void setThemeType(Integer themeType) {
        this.themeType = themeType;
    }

    private Integer shareType;

    public Integer getShareType() {
        return shareType;
    }

    public void setShareType(Integer shareType) {
        this.shareType = shareType;
    }

    /**
     * platformShareAmount, platformShareProportion and merchantShareProportion are independent
     * BigDecimals, and nothing here relates the two proportions to each other or to the amount.
     */
    private BigDecimal platformShareAmount;

    public BigDecimal getPlatformShareAmount() {
        return platformShareAmount;
    }

    public void setPlatformShareAmount(BigDecimal platformShareAmount) {
        this.platformShareAmount = platformShareAmount;
    }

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
     * themeTitleLan2 and themeDescLan2 are extra text fields kept next to themeTitle and
     * themeDesc, and neither pair falls back to the other when null.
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

    /**
     * productRange is an Integer with no link to any id list in this class.
     */
    private Integer productRange;

    public Integer getProductRange() {
        return productRange;
    }

    public void setProductRange(Integer productRange) {
        this.productRange = productRange;
    }

    /**
     * useLimit is a BigDecimal, so it should be compared with compareTo, since 50.0 and 50 are
     * unequal under equals.
     */
    private BigDecimal useLimit;

    public BigDecimal getUseLimit() {
        return useLimit;
    }

    public void setUseLimit(BigDecimal useLimit) {
        this.useLimit = useLimit;
    }

    /**
     * couponDeductionType is stored as given and is not checked against couponDiscountType.
     */
    private Integer couponDeductionType;

    public Integer getCouponDeductionType() {
        return couponDeductionType;
    }

    public void setCouponDeductionType(Integer couponDeductionType) {
        this.couponDeductionType = couponDeductionType;
    }

    /**
     * pageUrl is a plain String with no format check.
     */
    private String pageUrl;

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    /**
     * superpositionUseMark is a String rather than a number or Boolean, so its values are compared
     * as text.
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
     * createTime is a Date kept by reference, so mutating the Date passed in after setCreateTime
     * changes the stored time.
     */
    private Date createTime;

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * drawedCoupons is set apart from totalLimit, so a bean may carry either value without the
     * other.
     */
    private Integer drawedCoupons;

    public Integer getDrawedCoupons() {
        return drawedCoupons;
    }

    public void setDrawedCoupons(Integer drawedCoupons) {
        this.drawedCoupons = drawedCoupons;
    }
}
