/*
 * Aggregates one promotion's full configuration for output: timing, audience scope, channels and
 * platforms, coupon and gift settings, values and limits, plus nested merchant, limit-rule, rule
 * and theme result objects. Every accessor reads or writes one field directly, so the object holds
 * exactly what the producer set, with no defaults, validation or derived values. Related fields
 * are not kept in sync, so promotionId here and in promotionLimitRule, or userScope and
 * userScopeList, can differ when set separately. Java serialization succeeds only if every nested
 * list and element type is serializable too.
 */
package com.calvatro.basics.promotion.model.dto.result;

import com.calvatro.basics.promotion.model.dto.input.ActivityScheduleDTO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PromotionResultDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Holds ActivityScheduleDTO from the input package, the only input-package type used in this
     * result.
     */
    private List<ActivityScheduleDTO> activityScheduleList;
    private Integer allocationType;
    /**
     * applicablePlatformList is an ArrayList<Integer> kept apart from the single promPlatform
     * value; nothing here derives one from the other.
     */
    private ArrayList<Integer> applicablePlatformList;
    /**
     * canReturnPremoney, merchantValue and platformValue are BigDecimal; compare them with
     * compareTo, because equals treats 1.0 and 1.00 as different.
     */
    private BigDecimal canReturnPremoney;
    /**
     * canUseCoupon is an Integer code, not a boolean, and unboxing a null value throws
     * NullPointerException.
     */
    private Integer canUseCoupon;
    /**
     * channelCodes and terminalIds are both string lists but are typed differently: ArrayList here
     * and List for terminalIds. Only terminalIds accepts a list from Arrays.asList directly.
     */
    private ArrayList<String> channelCodes;
    /**
     * checkoutModeList is typed as List, so a fixed-size list can be set. A later add through
     * getCheckoutModeList would then throw UnsupportedOperationException.
     */
    private List<Integer> checkoutModeList;
    /**
     * combinedOffer is kept as a raw String; any structure inside it is not parsed here.
     */
    private String combinedOffer;
    private Long commissionId;
    /**
     * commissionSign is a String stored beside the numeric commissionId, and neither is derived
     * from the other.
     */
    private String commissionSign;
    private Integer contentType;
    /**
     * couponSendTiming is an Integer code; a switch on it unboxes the value and throws
     * NullPointerException when it is null.
     */
    private Integer couponSendTiming;
    /**
     * createTime, startTime, endTime, deliveryTime and the presell times are mutable Dates shared
     * by reference with the caller.
     */
    private Date createTime;
    private Long createUserid;
    /**
     * cycleTimeWeekList takes Integer entries with no range or duplicate check, so duplicates stay
     * as given.
     */
    private ArrayList<Integer> cycleTimeWeekList;
    private Date deliveryTime;
    private String description;
    private Date endTime;
    /**
     * freeShipping is an Integer rather than a boolean, so any integer is accepted, including
     * codes other than 0 and 1.
     */
    private Integer freeShipping;
    /**
     * Spelled frontPormotionType here, while PromotionInfoDTO uses frontPromotionType, so copying
     * properties by name between the two classes does not match this pair.
     */
    private Integer frontPormotionType;
    private Integer giftLimit4Multy;
    /**
     * giftRule is an Integer here, whereas PromotionGiftDetailDTO stores giftRule as a Boolean, so
     * a value moved between them needs an explicit mapping.
     */
    private Integer giftRule;
    private Integer giftType;
    /**
     * internalTypes is a List<String>; no ordering or uniqueness is imposed on it.
     */
    private List<String> internalTypes;
    /**
     * isSeckill and isSuperposition are Integer codes; compare them with equals, since == on
     * Integer objects is reliable only inside the cached range of -128 to 127.
     */
    private Integer isSeckill;
    private Integer isSuperposition;
    /**
     * joinTimesLimit has no lower bound here, so zero or negative values are stored as given.
     */
    private Integer joinTimesLimit;
    /**
     * joinType and limitType are separate Integer codes. This limitType is not tied to the
     * limitType inside promotionLimitRule.
     */
    private Integer joinType;
    private Integer limitType;
    /**
     * memberCardThemeList, memberLevels and memberTypes are ArrayLists, so their setters accept
     * only ArrayList instances, not other List implementations.
     */
    private ArrayList<String> memberCardThemeList;
    private ArrayList<String> memberLevels;
    private ArrayList<String> memberTypes;
    /**
     * Each MerchantResultDTO wraps one merchantId, and duplicates are not removed. Because
     * MerchantResultDTO does not override equals, contains compares elements by identity.
     */
    private List<MerchantResultDTO> merchantList;
    private BigDecimal merchantValue;
    private Integer overlimitType;
    private Integer payType;
    private BigDecimal platformValue;
    /**
     * presellFinalStartTime and presellFinalEndTime are separate Dates. No check keeps the start
     * before the end or keeps both inside startTime to endTime.
     */
    private Date presellFinalEndTime;
    private Date presellFinalStartTime;
    private Integer presellPriceMode;
    private String promLabel;
    private String promPicture;
    private Integer promPlatform;
    private String promTitle;
    /**
     * promType and promPlatform are Integer codes stored as given, with no check against a fixed
     * set.
     */
    private Integer promType;
    private Long promotionId;
    /**
     * A single nested object, not a list. It carries its own promotionId, which is not
     * synchronized with this object's promotionId.
     */
    private PromotionLimitRuleResultDTO promotionLimitRule;
    /**
     * Holds PromotionRuleResultDTO entries under the name promotionRuleInfoList, and the getter
     * returns the stored list itself.
     */
    private List<PromotionRuleResultDTO> promotionRuleInfoList;
    private String ruleDesc;
    /**
     * ruleDesc and ruleDescLan2 are independent strings, so setting one leaves the other
     * untouched.
     */
    private String ruleDescLan2;
    /**
     * schPreheatingTime is a String, unlike the Date fields, so it is not parsed, compared or
     * validated here.
     */
    private String schPreheatingTime;
    private Integer scopeType;
    private Integer selectionRange;
    private Date startTime;
    /**
     * status is a boxed Integer and stays null until setStatus is called.
     */
    private Integer status;
    private List<String> terminalIds;
    /**
     * themeId is a single Long, while themeInfoList holds ThemeResultDTO entries; nothing here
     * checks that themeId appears among them.
     */
    private Long themeId;
    private List<ThemeResultDTO> themeInfoList;
    /**
     * userScope is a String and userScopeList is an ArrayList<Integer>. They are set separately,
     * and this class does not convert between them.
     */
    private String userScope;
    private ArrayList<Integer> userScopeList;

    public List<ActivityScheduleDTO> getActivityScheduleList() {
        return activityScheduleList;
    }

    public void setActivityScheduleList(List<ActivityScheduleDTO> activityScheduleList) {
        this.activityScheduleList = activityScheduleList;
    }

    public Integer getAllocationType() {
        return allocationType;
    }

    public void setAllocationType(Integer allocationType) {
        this.allocationType = allocationType;
    }

    public ArrayList<Integer> getApplicablePlatformList() {
        return applicablePlatformList;
    }

    public void setApplicablePlatformList(ArrayList<Integer> applicablePlatformList) {
        this.applicablePlatformList = applicablePlatformList;
    }

    public BigDecimal getCanReturnPremoney() {
        return canReturnPremoney;
    }

    public void setCanReturnPremoney(BigDecimal canReturnPremoney) {
        this.canReturnPremoney = canReturnPremoney;
    }

    public Integer getCanUseCoupon() {
        return canUseCoupon;
    }

    public void setCanUseCoupon(Integer canUseCoupon) {
        this.canUseCoupon = canUseCoupon;
    }

    public ArrayList<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(ArrayList<String> channelCodes) {
        this.channelCodes = channelCodes;
    }

    public List<Integer> getCheckoutModeList() {
        return checkoutModeList;
    }

    public void setCheckoutModeList(List<Integer> checkoutModeList) {
        this.checkoutModeList = checkoutModeList;
    }

    public String getCombinedOffer() {
        return combinedOffer;
    }

    public void setCombinedOffer(String combinedOffer) {
        this.combinedOffer = combinedOffer;
    }

    public Long getCommissionId() {
        return commissionId;
    }

    public void setCommissionId(Long commissionId) {
        this.commissionId = commissionId;
    }

    public String getCommissionSign() {
        return commissionSign;
    }

    public void setCommissionSign(String commissionSign) {
        this.commissionSign = commissionSign;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public Integer getCouponSendTiming() {
        return couponSendTiming;
    }

    public void setCouponSendTiming(Integer couponSendTiming) {
        this.couponSendTiming = couponSendTiming;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public ArrayList<Integer> getCycleTimeWeekList() {
        return cycleTimeWeekList;
    }

    public void setCycleTimeWeekList(ArrayList<Integer> cycleTimeWeekList) {
        this.cycleTimeWeekList = cycleTimeWeekList;
    }

    public Date getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(Date deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Integer getFreeShipping() {
        return freeShipping;
    }

    public void setFreeShipping(Integer freeShipping) {
        this.freeShipping = freeShipping;
    }

    public Integer getFrontPormotionType() {
        return frontPormotionType;
    }

    public void setFrontPormotionType(Integer frontPormotionType) {
        this.frontPormotionType = frontPormotionType;
    }

    public Integer getGiftLimit4Multy() {
        return giftLimit4Multy;
    }

    public void setGiftLimit4Multy(Integer giftLimit4Multy) {
        this.giftLimit4Multy = giftLimit4Multy;
    }

    public Integer getGiftRule() {
        return giftRule;
    }

    public void setGiftRule(Integer giftRule) {
        this.giftRule = giftRule;
    }

    public Integer getGiftType() {
        return giftType;
    }

    public void setGiftType(Integer giftType) {
        this.giftType = giftType;
    }

    public List<String> getInternalTypes() {
        return internalTypes;
    }

    public void setInternalTypes(List<String> internalTypes) {
        this.internalTypes = internalTypes;
    }

    public Integer getIsSeckill() {
        return isSeckill;
    }

    public void setIsSeckill(Integer isSeckill) {
        this.isSeckill = isSeckill;
    }

    public Integer getIsSuperposition() {
        return isSuperposition;
    }

    public void setIsSuperposition(Integer isSuperposition) {
        this.isSuperposition = isSuperposition;
    }

    public Integer getJoinTimesLimit() {
        return joinTimesLimit;
    }

    public void setJoinTimesLimit(Integer joinTimesLimit) {
        this.joinTimesLimit = joinTimesLimit;
    }

    public Integer getJoinType() {
        return joinType;
    }

    public void setJoinType(Integer joinType) {
        this.joinType = joinType;
    }

    public Integer getLimitType() {
        return limitType;
    }

    public void setLimitType(Integer limitType) {
        this.limitType = limitType;
    }

    public ArrayList<String> getMemberCardThemeList() {
        return memberCardThemeList;
    }

    public void setMemberCardThemeList(ArrayList<String> memberCardThemeList) {
        this.memberCardThemeList = memberCardThemeList;
    }

    public ArrayList<String> getMemberLevels() {
        return memberLevels;
    }

    public void setMemberLevels(ArrayList<String> memberLevels) {
        this.memberLevels = memberLevels;
    }

    public ArrayList<String> getMemberTypes() {
        return memberTypes;
    }

    public void setMemberTypes(ArrayList<String> memberTypes) {
        this.memberTypes = memberTypes;
    }

    public List<MerchantResultDTO> getMerchantList() {
        return merchantList;
    }

    public void setMerchantList(List<MerchantResultDTO> merchantList) {
        this.merchantList = merchantList;
    }

    public BigDecimal getMerchantValue() {
        return merchantValue;
    }

    public void setMerchantValue(BigDecimal merchantValue) {
        this.merchantValue = merchantValue;
    }

    public Integer getOverlimitType() {
        return overlimitType;
    }

    public void setOverlimitType(Integer overlimitType) {
        this.overlimitType = overlimitType;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public BigDecimal getPlatformValue() {
        return platformValue;
    }

    public void setPlatformValue(BigDecimal platformValue) {
        this.platformValue = platformValue;
    }

    public Date getPresellFinalEndTime() {
        return presellFinalEndTime;
    }

    public void setPresellFinalEndTime(Date presellFinalEndTime) {
        this.presellFinalEndTime = presellFinalEndTime;
    }

    public Date getPresellFinalStartTime() {
        return presellFinalStartTime;
    }

    public void setPresellFinalStartTime(Date presellFinalStartTime) {
        this.presellFinalStartTime = presellFinalStartTime;
    }

    public Integer getPresellPriceMode() {
        return presellPriceMode;
    }

    public void setPresellPriceMode(Integer presellPriceMode) {
        this.presellPriceMode = presellPriceMode;
    }

    public String getPromLabel() {
        return promLabel;
    }

    public void setPromLabel(String promLabel) {
        this.promLabel = promLabel;
    }

    public String getPromPicture() {
        return promPicture;
    }

    public void setPromPicture(String promPicture) {
        this.promPicture = promPicture;
    }

    public Integer getPromPlatform() {
        return promPlatform;
    }

    public void setPromPlatform(Integer promPlatform) {
        this.promPlatform = promPlatform;
    }

    public String getPromTitle() {
        return promTitle;
    }

    public void setPromTitle(String promTitle) {
        this.promTitle = promTitle;
    }

    public Integer getPromType() {
        return promType;
    }

    public void setPromType(Integer promType) {
        this.promType = promType;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public PromotionLimitRuleResultDTO getPromotionLimitRule() {
        return promotionLimitRule;
    }

    public void setPromotionLimitRule(PromotionLimitRuleResultDTO promotionLimitRule) {
        this.promotionLimitRule = promotionLimitRule;
    }

    public List<PromotionRuleResultDTO> getPromotionRuleInfoList() {
        return promotionRuleInfoList;
    }

    public void setPromotionRuleInfoList(List<PromotionRuleResultDTO> promotionRuleInfoList) {
        this.promotionRuleInfoList = promotionRuleInfoList;
    }

    public String getRuleDesc() {
        return ruleDesc;
    }

    public void setRuleDesc(String ruleDesc) {
        this.ruleDesc = ruleDesc;
    }

    public String getRuleDescLan2() {
        return ruleDescLan2;
    }

    public void setRuleDescLan2(String ruleDescLan2) {
        this.ruleDescLan2 = ruleDescLan2;
    }

    public String getSchPreheatingTime() {
        return schPreheatingTime;
    }

    public void setSchPreheatingTime(String schPreheatingTime) {
        this.schPreheatingTime = schPreheatingTime;
    }

    public Integer getScopeType() {
        return scopeType;
    }

    public void setScopeType(Integer scopeType) {
        this.scopeType = scopeType;
    }

    public Integer getSelectionRange() {
        return selectionRange;
    }

    public void setSelectionRange(Integer selectionRange) {
        this.selectionRange = selectionRange;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<String> getTerminalIds() {
        return terminalIds;
    }

    public void setTerminalIds(List<String> terminalIds) {
        this.terminalIds = terminalIds;
    }

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

    public List<ThemeResultDTO> getThemeInfoList() {
        return themeInfoList;
    }

    public void setThemeInfoList(List<ThemeResultDTO> themeInfoList) {
        this.themeInfoList = themeInfoList;
    }

    public String getUserScope() {
        return userScope;
    }

    public void setUserScope(String userScope) {
        this.userScope = userScope;
    }

    public ArrayList<Integer> getUserScopeList() {
        return userScopeList;
    }

    public void setUserScopeList(ArrayList<Integer> userScopeList) {
        this.userScopeList = userScopeList;
    }

}
