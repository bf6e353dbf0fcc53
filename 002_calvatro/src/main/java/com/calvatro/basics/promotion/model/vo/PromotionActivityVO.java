/*
 * Mutable serializable bean that holds one activity record as plain fields, with a getter and
 * setter per field and no validation, defaults or derived values. No field is initialised, so
 * every value and every list starts as null until a setter runs. Getters hand back the stored
 * reference and setters keep the caller's object, so lists and nested objects are shared, not
 * copied, between the bean and whoever filled or read it. The static nested class at the end
 * models the elements of favourableList.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * equals, hashCode and toString are not overridden, so two instances with identical field values
 * are unequal, a HashSet keeps both, and toString prints only the class name and identity hash.
 */
public class PromotionActivityVO implements Serializable {
    /**
     * A fixed value lets Java serialization read streams written before a field was added; that
     * field then reads back as null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Codes such as this one are boxed Integer: unset means null, and unboxing null in a switch or
     * an int comparison throws NullPointerException. Compare two of them with equals, because ==
     * on Integer objects only matches reliably for values cached between -128 and 127, so two
     * separate Integer objects holding 200 compare unequal.
     */
    private Integer activityChannel;
    /**
     * activityNum and activityNumType are independent fields; neither setter reads or adjusts the
     * other.
     */
    private Integer activityNum;
    private Integer activityNumType;
    private Integer activityPlatformType;
    /**
     * Java serialization writes each element of this list, so every non-null element's class has
     * to implement Serializable or writeObject fails with NotSerializableException; the same holds
     * for the other lists of nested objects and for promLimitRule.
     */
    private List<ActivityScheduleVO> activityScheduleList;
    /**
     * activityStatus and scheduleStatus are stored separately, and nothing here derives either one
     * from the other or from the date strings.
     */
    private Integer activityStatus;
    private Integer activityType;
    private String activityUser;
    private Integer allocationType;
    /**
     * Six fields are declared as ArrayList rather than List: this one, cycleTimeWeekList,
     * memberCardThemeList, memberLevels, memberTypes and userScopeList. Their setters accept only
     * an ArrayList, so a List built with List.of or Arrays.asList must be wrapped, for example new
     * ArrayList<>(List.of(1, 2)), before it can be set.
     */
    private ArrayList<Integer> applicablePlatformList;
    /**
     * BigDecimal amounts, here and in merchantValue and platformValue, are best compared with
     * compareTo, because equals also compares scale: new BigDecimal("1.0").equals(new
     * BigDecimal("1.00")) is false while compareTo returns 0.
     */
    private BigDecimal canReturnPremoney;
    private Integer canUseCoupon;
    /**
     * Kept exactly as set: a List allows repeated and null codes, and no trimming or deduplication
     * happens here.
     */
    private List<String> channelCodes;
    private List<Integer> checkoutModeList;
    /**
     * Free text with no format check; any string, including an empty one, is stored as is.
     */
    private String combinedOffer;
    /**
     * Long ids such as this one, createMerchantId, createUserId, id and topicId can be null.
     * Comparing two of them with == tests identity, so two separate Long objects holding 1000
     * compare unequal; use equals or Objects.equals instead.
     */
    private Long commissionId;
    private String commissionSign;
    private Integer conditionType;
    private Integer couponSendTiming;
    /**
     * createMerchantId and createMerchantName are set separately, and nothing checks that they
     * describe the same merchant.
     */
    private Long createMerchantId;
    private String createMerchantName;
    private Long createUserId;
    private ArrayList<Integer> cycleTimeWeekList;
    /**
     * Dates and times in this bean, including deliveryTimeString, fromDate, endDate,
     * preSellStartTime, preSellEndTime and schPreheatingTime, are plain strings: nothing here
     * parses them, checks their format, or checks that a start comes before its end.
     */
    private String deliveryTimeString;
    private String description;
    private String endDate;
    /**
     * Element type is the nested FavourableVO declared at the end of this class; the qualified
     * name and the simple name refer to the same class.
     */
    private List<PromotionActivityVO.FavourableVO> favourableList;
    private Integer favourableMethod;
    private Integer freeShipping;
    private String fromDate;
    private Integer frontPormotionType;
    private Integer giftLimit4Multy;
    private Integer giftType;
    private Integer givingType;
    /**
     * Three-state flag: true, false or null. Unlike PromotionActivityRequestVO there is no helper
     * that maps null to false, so if (vo.getHasWriteRole()) throws NullPointerException when the
     * flag was never set.
     */
    private Boolean hasWriteRole;
    private Long id;
    private List<String> internalTypes;
    private Integer isExclusion;
    private Integer isPublish;
    private Integer isSeckill;
    private Integer isSuperposition;
    private Integer languageFlag;
    private Integer limitType;
    private ArrayList<String> memberCardThemeList;
    private ArrayList<String> memberLevels;
    /**
     * memberTypeList and memberTypes are unrelated as far as this bean goes; setting one leaves
     * the other untouched, so the two can disagree.
     */
    private List<MemberTypeVO> memberTypeList;
    private ArrayList<String> memberTypes;
    /**
     * A List<Long> may hold null elements; unboxing each one to long without a check throws
     * NullPointerException.
     */
    private List<Long> merchantIdList;
    private Integer merchantType;
    private BigDecimal merchantValue;
    private Integer orderDateType;
    private Integer orderType;
    private Integer overlimitType;
    private Integer participatMethod;
    private Integer payType;
    private BigDecimal platformValue;
    private String preSellEndTime;
    private String preSellStartTime;
    private Integer presellPriceMode;
    /**
     * Sorting beans by this boxed priority with
     * Comparator.comparing(PromotionActivityVO::getPriority) throws NullPointerException on an
     * unset value unless the comparator is wrapped in Comparator.nullsFirst or nullsLast.
     */
    private Integer priority;
    private String promLabel;
    /**
     * Single nested object held by reference: changes made through the object returned by
     * getPromLimitRule change this bean as well.
     */
    private PromotionLimitRuleVO promLimitRule;
    private String promPicture;
    private String promTitle;
    private Integer promotionGiftRule;
    private Integer promotionMethod;
    private Integer promotionType;
    private String remark;
    /**
     * ruleDesc and ruleDescLan2 are independent strings; nothing reads languageFlag to choose one,
     * and neither getter falls back to the other when it is null.
     */
    private String ruleDesc;
    private String ruleDescLan2;
    private String schPreheatingTime;
    private Integer scheduleStatus;
    private Integer scopeType;
    private Integer selectionRange;
    private List<String> terminalIds;
    /**
     * themeIdList and themeList are kept separately with no link enforced, so their sizes and
     * contents can differ.
     */
    private List<Long> themeIdList;
    private List<ActivityThemeVO> themeList;
    private Long topicId;
    private ArrayList<Integer> userScopeList;

    /**
     * Every accessor from here to the nested class is a direct field read or write with no checks
     * or side effects, so setters may be called in any order and accept null.
     */
    public Integer getActivityChannel() {
        return activityChannel;
    }

    public void setActivityChannel(Integer activityChannel) {
        this.activityChannel = activityChannel;
    }

    public Integer getActivityNum() {
        return activityNum;
    }

    public void setActivityNum(Integer activityNum) {
        this.activityNum = activityNum;
    }

    public Integer getActivityNumType() {
        return activityNumType;
    }

    public void setActivityNumType(Integer activityNumType) {
        this.activityNumType = activityNumType;
    }

    public Integer getActivityPlatformType() {
        return activityPlatformType;
    }

    public void setActivityPlatformType(Integer activityPlatformType) {
        this.activityPlatformType = activityPlatformType;
    }

    /**
     * Returns the live list, not a copy: adding to it changes this bean. An unset field gives null
     * rather than an empty list, so callers iterating it need a null check.
     */
    public List<ActivityScheduleVO> getActivityScheduleList() {
        return activityScheduleList;
    }

    public void setActivityScheduleList(List<ActivityScheduleVO> activityScheduleList) {
        this.activityScheduleList = activityScheduleList;
    }

    public Integer getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(Integer activityStatus) {
        this.activityStatus = activityStatus;
    }

    public Integer getActivityType() {
        return activityType;
    }

    public void setActivityType(Integer activityType) {
        this.activityType = activityType;
    }

    public String getActivityUser() {
        return activityUser;
    }

    public void setActivityUser(String activityUser) {
        this.activityUser = activityUser;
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

    /**
     * Keeps the caller's ArrayList itself, so later changes the caller makes to that list show up
     * in this bean.
     */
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

    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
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

    public Integer getConditionType() {
        return conditionType;
    }

    public void setConditionType(Integer conditionType) {
        this.conditionType = conditionType;
    }

    public Integer getCouponSendTiming() {
        return couponSendTiming;
    }

    public void setCouponSendTiming(Integer couponSendTiming) {
        this.couponSendTiming = couponSendTiming;
    }

    public Long getCreateMerchantId() {
        return createMerchantId;
    }

    public void setCreateMerchantId(Long createMerchantId) {
        this.createMerchantId = createMerchantId;
    }

    public String getCreateMerchantName() {
        return createMerchantName;
    }

    public void setCreateMerchantName(String createMerchantName) {
        this.createMerchantName = createMerchantName;
    }

    public Long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Long createUserId) {
        this.createUserId = createUserId;
    }

    public ArrayList<Integer> getCycleTimeWeekList() {
        return cycleTimeWeekList;
    }

    public void setCycleTimeWeekList(ArrayList<Integer> cycleTimeWeekList) {
        this.cycleTimeWeekList = cycleTimeWeekList;
    }

    public String getDeliveryTimeString() {
        return deliveryTimeString;
    }

    public void setDeliveryTimeString(String deliveryTimeString) {
        this.deliveryTimeString = deliveryTimeString;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Returns the stored list reference; with the field unset, a for-each over the result throws
     * NullPointerException.
     */
    public List<PromotionActivityVO.FavourableVO> getFavourableList() {
        return favourableList;
    }

    public void setFavourableList(List<PromotionActivityVO.FavourableVO> favourableList) {
        this.favourableList = favourableList;
    }

    public Integer getFavourableMethod() {
        return favourableMethod;
    }

    public void setFavourableMethod(Integer favourableMethod) {
        this.favourableMethod = favourableMethod;
    }

    public Integer getFreeShipping() {
        return freeShipping;
    }

    public void setFreeShipping(Integer freeShipping) {
        this.freeShipping = freeShipping;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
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

    public Integer getGiftType() {
        return giftType;
    }

    public void setGiftType(Integer giftType) {
        this.giftType = giftType;
    }

    public Integer getGivingType() {
        return givingType;
    }

    public void setGivingType(Integer givingType) {
        this.givingType = givingType;
    }

    /**
     * May return null; Boolean.TRUE.equals(vo.getHasWriteRole()) reads it as a plain yes or no, as
     * PromotionActivityRequestVO.isFilterRole does for its own flag.
     */
    public Boolean getHasWriteRole() {
        return hasWriteRole;
    }

    public void setHasWriteRole(Boolean hasWriteRole) {
        this.hasWriteRole = hasWriteRole;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<String> getInternalTypes() {
        return internalTypes;
    }

    public void setInternalTypes(List<String> internalTypes) {
        this.internalTypes = internalTypes;
    }

    /**
     * Named getIsExclusion rather than isExclusion because the field is an Integer, not a boolean;
     * JavaBeans introspection derives the property name isExclusion from it. The isPublish,
     * isSeckill and isSuperposition accessors follow the same pattern.
     */
    public Integer getIsExclusion() {
        return isExclusion;
    }

    public void setIsExclusion(Integer isExclusion) {
        this.isExclusion = isExclusion;
    }

    public Integer getIsPublish() {
        return isPublish;
    }

    public void setIsPublish(Integer isPublish) {
        this.isPublish = isPublish;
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

    public Integer getLanguageFlag() {
        return languageFlag;
    }

    public void setLanguageFlag(Integer languageFlag) {
        this.languageFlag = languageFlag;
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

    public List<MemberTypeVO> getMemberTypeList() {
        return memberTypeList;
    }

    public void setMemberTypeList(List<MemberTypeVO> memberTypeList) {
        this.memberTypeList = memberTypeList;
    }

    public ArrayList<String> getMemberTypes() {
        return memberTypes;
    }

    public void setMemberTypes(ArrayList<String> memberTypes) {
        this.memberTypes = memberTypes;
    }

    public List<Long> getMerchantIdList() {
        return merchantIdList;
    }

    public void setMerchantIdList(List<Long> merchantIdList) {
        this.merchantIdList = merchantIdList;
    }

    public Integer getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(Integer merchantType) {
        this.merchantType = merchantType;
    }

    public BigDecimal getMerchantValue() {
        return merchantValue;
    }

    public void setMerchantValue(BigDecimal merchantValue) {
        this.merchantValue = merchantValue;
    }

    public Integer getOrderDateType() {
        return orderDateType;
    }

    public void setOrderDateType(Integer orderDateType) {
        this.orderDateType = orderDateType;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public Integer getOverlimitType() {
        return overlimitType;
    }

    public void setOverlimitType(Integer overlimitType) {
        this.overlimitType = overlimitType;
    }

    public Integer getParticipatMethod() {
        return participatMethod;
    }

    public void setParticipatMethod(Integer participatMethod) {
        this.participatMethod = participatMethod;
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

    public String getPreSellEndTime() {
        return preSellEndTime;
    }

    public void setPreSellEndTime(String preSellEndTime) {
        this.preSellEndTime = preSellEndTime;
    }

    public String getPreSellStartTime() {
        return preSellStartTime;
    }

    public void setPreSellStartTime(String preSellStartTime) {
        this.preSellStartTime = preSellStartTime;
    }

    public Integer getPresellPriceMode() {
        return presellPriceMode;
    }

    public void setPresellPriceMode(Integer presellPriceMode) {
        this.presellPriceMode = presellPriceMode;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getPromLabel() {
        return promLabel;
    }

    public void setPromLabel(String promLabel) {
        this.promLabel = promLabel;
    }

    public PromotionLimitRuleVO getPromLimitRule() {
        return promLimitRule;
    }

    /**
     * Stores the reference as given; passing null clears the rule.
     */
    public void setPromLimitRule(PromotionLimitRuleVO promLimitRule) {
        this.promLimitRule = promLimitRule;
    }

    public String getPromPicture() {
        return promPicture;
    }

    public void setPromPicture(String promPicture) {
        this.promPicture = promPicture;
    }

    public String getPromTitle() {
        return promTitle;
    }

    public void setPromTitle(String promTitle) {
        this.promTitle = promTitle;
    }

    public Integer getPromotionGiftRule() {
        return promotionGiftRule;
    }

    public void setPromotionGiftRule(Integer promotionGiftRule) {
        this.promotionGiftRule = promotionGiftRule;
    }

    public Integer getPromotionMethod() {
        return promotionMethod;
    }

    public void setPromotionMethod(Integer promotionMethod) {
        this.promotionMethod = promotionMethod;
    }

    public Integer getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(Integer promotionType) {
        this.promotionType = promotionType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public Integer getScheduleStatus() {
        return scheduleStatus;
    }

    public void setScheduleStatus(Integer scheduleStatus) {
        this.scheduleStatus = scheduleStatus;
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

    public List<String> getTerminalIds() {
        return terminalIds;
    }

    public void setTerminalIds(List<String> terminalIds) {
        this.terminalIds = terminalIds;
    }

    public List<Long> getThemeIdList() {
        return themeIdList;
    }

    public void setThemeIdList(List<Long> themeIdList) {
        this.themeIdList = themeIdList;
    }

    public List<ActivityThemeVO> getThemeList() {
        return themeList;
    }

    public void setThemeList(List<ActivityThemeVO> themeList) {
        this.themeList = themeList;
    }

    public Long getTopicId() {
        return topicId;
    }

    public void setTopicId(Long topicId) {
        this.topicId = topicId;
    }

    /**
     * The declared return type is ArrayList, so callers may use ArrayList-only methods such as
     * ensureCapacity or trimToSize on the result, and these act on this bean's own list.
     */
    public ArrayList<Integer> getUserScopeList() {
        return userScopeList;
    }

    public void setUserScopeList(ArrayList<Integer> userScopeList) {
        this.userScopeList = userScopeList;
    }

    /**
     * Static nested, so an instance holds no reference to an enclosing PromotionActivityVO and can
     * be created, stored and serialized on its own; it carries its own serialVersionUID.
     */
    public static class FavourableVO implements Serializable {
        private static final long serialVersionUID = 1L;

        private Integer conditionValueUnit;
        /**
         * The favourable fields use three numeric types, a Long, an Integer and a BigDecimal, so
         * each needs its own handling: equals for the boxed values and compareTo for the
         * BigDecimal.
         */
        private Long favourableCondition;
        private Integer favourableContent;
        private BigDecimal favourableContentLimit;
        private Long id;
        /**
         * Stored independently of id; nothing checks that it refers to an existing rule or to the
         * activity whose list holds this entry.
         */
        private Long promotionRuleId;

        public Integer getConditionValueUnit() {
            return conditionValueUnit;
        }

        public void setConditionValueUnit(Integer conditionValueUnit) {
            this.conditionValueUnit = conditionValueUnit;
        }

        public Long getFavourableCondition() {
            return favourableCondition;
        }

        public void setFavourableCondition(Long favourableCondition) {
            this.favourableCondition = favourableCondition;
        }

        public Integer getFavourableContent() {
            return favourableContent;
        }

        public void setFavourableContent(Integer favourableContent) {
            this.favourableContent = favourableContent;
        }

        /**
         * Returns the BigDecimal with whatever scale it was set with; nothing rounds it or fixes a
         * scale.
         */
        public BigDecimal getFavourableContentLimit() {
            return favourableContentLimit;
        }

        public void setFavourableContentLimit(BigDecimal favourableContentLimit) {
            this.favourableContentLimit = favourableContentLimit;
        }

        /**
         * Returns the boxed id, null until set; it is unrelated to the outer bean's id field.
         */
        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public Long getPromotionRuleId() {
            return promotionRuleId;
        }

        public void setPromotionRuleId(Long promotionRuleId) {
            this.promotionRuleId = promotionRuleId;
        }

    }
}
