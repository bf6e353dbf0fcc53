/*
 * Collects one coupon's theme fields, start and end times, merchant, channel and product id
 * fields, amounts, availability fields and share fields in a single serializable bean. Each field
 * has one getter and one setter that store and return the value unchanged, with no validation,
 * copying or derived values, so every field stays null until it is set. Several values are held
 * twice in different forms, such as startTime and startTimeStr or mpIds and mpIdList, and the
 * class never keeps those pairs in agreement. UseCouponOutputDTO extends this class and inherits
 * every property.
 */
package com.calvatro.basics.coupon.model.dto.output;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MyCouponOutputDTO implements Serializable {
    /**
     * UseCouponOutputDTO declares its own serialVersionUID, yet its serialized form includes every
     * field declared here, so a field change in this class affects both classes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * themeType and type are separate Integer codes with no mapping between them in this class;
     * each is stored exactly as given.
     */
    private Integer themeType;
    private Long themeId;
    private Long merchantId;
    private Integer type;
    /**
     * useLimit, couponValue and the other BigDecimal amounts are stored without rounding or scale
     * adjustment, so 5 and 5.00 stay distinct under equals while compareTo treats them as equal.
     */
    private BigDecimal useLimit;
    private BigDecimal couponValue;
    /**
     * moneyRule is free text alongside the numeric amounts; nothing here builds it from
     * couponValue or useLimit.
     */
    private String moneyRule;
    private Integer couponLimitType;
    /**
     * startTime and endTime are Date objects held by reference, while startTimeStr and endTimeStr
     * further down are independent strings; updating one form leaves the other untouched.
     */
    private Date startTime;
    private Date endTime;
    /**
     * overDate and isStarted are Integer flags rather than booleans, so they can hold null or any
     * number, and unboxing a null one throws NullPointerException.
     */
    private Integer overDate;
    private Integer isStarted;
    private Integer status;
    /**
     * canShare is a Boolean wrapper and so has three states; using it directly as an if condition
     * throws NullPointerException when it is unset.
     */
    private Boolean canShare;
    private String refDescription;
    /**
     * couponServiceType and couponServiceTypeList are two separate List<Integer> fields; setting
     * one does not fill the other, and both getters return the stored list itself, not a copy.
     */
    private List<Integer> couponServiceType;
    private List<Integer> couponServiceTypeList;
    private String merchantStoreNameStr;
    private String merchantName;
    private List<String> terminalIds;
    private String couponSign;
    /**
     * userPayLimit holds numeric codes while payLimitStr holds text; nothing in this class derives
     * one from the other.
     */
    private List<Integer> userPayLimit;
    private String payLimitStr;
    /**
     * bindTime keeps the Date instance given to its setter, so mutating that Date afterwards
     * changes what getBindTime returns.
     */
    private Date bindTime;
    private String startTimeStr;
    private String endTimeStr;
    private String themeTitle;
    private Integer couponDeductionType;
    /**
     * useUpLimit is stored independently of useLimit; no check here keeps it above or below that
     * value.
     */
    private BigDecimal useUpLimit;
    /**
     * channelCodes is a List<String> returned by reference, so a caller that clears the returned
     * list empties this object's list too.
     */
    private List<String> channelCodes;
    private Integer productRange;
    private String pageUrl;
    private Integer pageType;
    private Integer individualLimit;
    private String themeDesc;
    /**
     * notAvailableReason is a String-to-String map stored as given and set independently of
     * available, so the map can be non-empty while available is true or null.
     */
    private Map<String, String> notAvailableReason;
    /**
     * available is a Boolean wrapper, so null, true and false are all possible;
     * Boolean.TRUE.equals(getAvailable()) tests it without risking a NullPointerException.
     */
    private Boolean available;
    private String frontDisplayType;
    /**
     * discountAmount sits beside couponAmount and couponValue as a separate BigDecimal; none of
     * the three is computed from another here.
     */
    private BigDecimal discountAmount;
    private Integer couponDiscountType;
    private Long userId;
    /**
     * mpIds and mpIdList are two List<Long> fields that are neither merged nor compared; two equal
     * boxed Long ids above 127 can be unequal under ==, so compare ids with equals.
     */
    private List<Long> mpIds;
    private BigDecimal couponAmount;
    private List<Long> mpIdList;
    /**
     * orderProductIds is kept apart from both product id lists and is returned as the stored
     * instance.
     */
    private List<Long> orderProductIds;
    /**
     * isGroupMultiSelect is an Integer, not a Boolean; the class gives its values no meaning and
     * accepts any number or null.
     */
    private Integer isGroupMultiSelect;
    private BigDecimal availableMpAmount;
    private String descriptionForUse;
    /**
     * lackingValue is a BigDecimal set by the caller; it is not computed here from useLimit or
     * from any other amount.
     */
    private BigDecimal lackingValue;
    private Integer shareType;
    /**
     * The share amount and the two share proportions are independent BigDecimals, with no check
     * that the proportions stay in a range or add up to any total.
     */
    private BigDecimal platformShareAmount;
    private BigDecimal platformShareProportion;
    private BigDecimal merchantShareProportion;
    /**
     * superpositionUseMark is plain text, and this class enforces no fixed set of accepted values
     * for it.
     */
    private String superpositionUseMark;

    public Integer getThemeType() {
        return themeType;
    }

    public void setThemeType(Integer themeType) {
        this.themeType = themeType;
    }

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public BigDecimal getUseLimit() {
        return useLimit;
    }

    public void setUseLimit(BigDecimal useLimit) {
        this.useLimit = useLimit;
    }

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

    public Integer getCouponLimitType() {
        return couponLimitType;
    }

    public void setCouponLimitType(Integer couponLimitType) {
        this.couponLimitType = couponLimitType;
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

    public Integer getOverDate() {
        return overDate;
    }

    public void setOverDate(Integer overDate) {
        this.overDate = overDate;
    }

    public Integer getIsStarted() {
        return isStarted;
    }

    public void setIsStarted(Integer isStarted) {
        this.isStarted = isStarted;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Boolean getCanShare() {
        return canShare;
    }

    public void setCanShare(Boolean canShare) {
        this.canShare = canShare;
    }

    public String getRefDescription() {
        return refDescription;
    }

    public void setRefDescription(String refDescription) {
        this.refDescription = refDescription;
    }

    public List<Integer> getCouponServiceType() {
        return couponServiceType;
    }

    public void setCouponServiceType(List<Integer> couponServiceType) {
        this.couponServiceType = couponServiceType;
    }

    public List<Integer> getCouponServiceTypeList() {
        return couponServiceTypeList;
    }

    public void setCouponServiceTypeList(List<Integer> couponServiceTypeList) {
        this.couponServiceTypeList = couponServiceTypeList;
    }

    public String getMerchantStoreNameStr() {
        return merchantStoreNameStr;
    }

    public void setMerchantStoreNameStr(String merchantStoreNameStr) {
        this.merchantStoreNameStr = merchantStoreNameStr;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public List<String> getTerminalIds() {
        return terminalIds;
    }

    public void setTerminalIds(List<String> terminalIds) {
        this.terminalIds = terminalIds;
    }

    public String getCouponSign() {
        return couponSign;
    }

    public void setCouponSign(String couponSign) {
        this.couponSign = couponSign;
    }

    public List<Integer> getUserPayLimit() {
        return userPayLimit;
    }

    public void setUserPayLimit(List<Integer> userPayLimit) {
        this.userPayLimit = userPayLimit;
    }

    public String getPayLimitStr() {
        return payLimitStr;
    }

    public void setPayLimitStr(String payLimitStr) {
        this.payLimitStr = payLimitStr;
    }

    public Date getBindTime() {
        return bindTime;
    }

    public void setBindTime(Date bindTime) {
        this.bindTime = bindTime;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public Integer getCouponDeductionType() {
        return couponDeductionType;
    }

    public void setCouponDeductionType(Integer couponDeductionType) {
        this.couponDeductionType = couponDeductionType;
    }

    public BigDecimal getUseUpLimit() {
        return useUpLimit;
    }

    public void setUseUpLimit(BigDecimal useUpLimit) {
        this.useUpLimit = useUpLimit;
    }

    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
        this.channelCodes = channelCodes;
    }

    public Integer getProductRange() {
        return productRange;
    }

    public void setProductRange(Integer productRange) {
        this.productRange = productRange;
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

    public Map<String, String> getNotAvailableReason() {
        return notAvailableReason;
    }

    public void setNotAvailableReason(Map<String, String> notAvailableReason) {
        this.notAvailableReason = notAvailableReason;
    }

    public Boolean getAvailable() {
        return available;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public String getFrontDisplayType() {
        return frontDisplayType;
    }

    public void setFrontDisplayType(String frontDisplayType) {
        this.frontDisplayType = frontDisplayType;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public Integer getCouponDiscountType() {
        return couponDiscountType;
    }

    public void setCouponDiscountType(Integer couponDiscountType) {
        this.couponDiscountType = couponDiscountType;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public List<Long> getMpIds() {
        return mpIds;
    }

    public void setMpIds(List<Long> mpIds) {
        this.mpIds = mpIds;
    }

    public BigDecimal getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(BigDecimal couponAmount) {
        this.couponAmount = couponAmount;
    }

    public List<Long> getMpIdList() {
        return mpIdList;
    }

    public void setMpIdList(List<Long> mpIdList) {
        this.mpIdList = mpIdList;
    }

    public List<Long> getOrderProductIds() {
        return orderProductIds;
    }

    public void setOrderProductIds(List<Long> orderProductIds) {
        this.orderProductIds = orderProductIds;
    }

    public Integer getIsGroupMultiSelect() {
        return isGroupMultiSelect;
    }

    public void setIsGroupMultiSelect(Integer isGroupMultiSelect) {
        this.isGroupMultiSelect = isGroupMultiSelect;
    }

    public BigDecimal getAvailableMpAmount() {
        return availableMpAmount;
    }

    public void setAvailableMpAmount(BigDecimal availableMpAmount) {
        this.availableMpAmount = availableMpAmount;
    }

    public String getDescriptionForUse() {
        return descriptionForUse;
    }

    public void setDescriptionForUse(String descriptionForUse) {
        this.descriptionForUse = descriptionForUse;
    }

    public BigDecimal getLackingValue() {
        return lackingValue;
    }

    public void setLackingValue(BigDecimal lackingValue) {
        this.lackingValue = lackingValue;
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

    public String getSuperpositionUseMark() {
        return superpositionUseMark;
    }

    public void setSuperpositionUseMark(String superpositionUseMark) {
        this.superpositionUseMark = superpositionUseMark;
    }
}
