/*
 * Gathers the settings of one promotion into a flat serializable object. It holds type and mode
 * codes, dates, titles and descriptions, and creator details. It also holds member, merchant,
 * channel and terminal scopes, nested PromotionLimitRuleInputDTO and PromotionRuleInputDTO values,
 * ActivityScheduleDTO entries, and paging values. It has no behaviour beyond accessors that read
 * or assign a field, so each value is exactly what the caller set. Every field is an object type,
 * so each one reads as null until set, and a reader cannot tell an explicit null from an untouched
 * field.
 */
package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PromotionInputDTO implements Serializable {
    /**
     * Fixed at 1L, so serialized instances stay readable while the field layout stays compatible.
     * Changing the value makes older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Integer code fields such as this one have no range or allowed-value check, so any value,
     * including null, is stored.
     */
    private Integer activityPlatformType;
    /**
     * The list holds ActivityScheduleDTO entries by reference. The list and its entries are
     * written out with this object when it is serialized, so each entry must itself be
     * serializable.
     */
    private List<ActivityScheduleDTO> activityScheduleList;
    private Integer activityType;
    private Integer allocationType;
    /**
     * This field is declared as ArrayList rather than List, so the setter accepts only an
     * ArrayList. A list built with List.of or Arrays.asList must be copied into new
     * ArrayList<>(...) first. The same holds for cycleTimeWeekList, memberCardThemeList,
     * memberLevels, memberTypes and userScopeList.
     */
    private ArrayList<Integer> applicablePlatformList;
    /**
     * BigDecimal keeps exact decimal values, so an amount like 0.10 is not rounded the way a
     * double would round it. It is immutable, so sharing the reference cannot alter the stored
     * amount.
     */
    private BigDecimal canReturnPremoney;
    private Integer canUseCoupon;
    /**
     * channelCodes, checkoutModeList, internalTypes, merchantIdList, statusList, terminalIds and
     * themeIdList are typed as List, so any List implementation is accepted. That includes
     * unmodifiable lists, which throw UnsupportedOperationException if later code tries to add to
     * them.
     */
    private List<String> channelCodes;
    private List<Integer> checkoutModeList;
    /**
     * combinedOffer is a plain String, so no structure or format is checked here. Whatever text is
     * set is returned unchanged.
     */
    private String combinedOffer;
    private Long commissionId;
    private String commissionSign;
    private Integer conditionType;
    private Integer contentType;
    private Long createMerchantId;
    private String createMerchantName;
    private Long createUserid;
    /**
     * The creator fields pair an id with a name for both the merchant and the user. They are set
     * independently, so nothing keeps a name in step with its id.
     */
    private String createUsername;
    /**
     * currentPage, startItem and itemsPerPage are three separate paging values, and none is
     * derived from another. For example, setting currentPage to 2 and itemsPerPage to 20 leaves
     * startItem null rather than 20.
     */
    private Integer currentPage;
    private ArrayList<Integer> cycleTimeWeekList;
    /**
     * deliveryTime, endTime, startTime and the two presell times are mutable java.util.Date
     * objects, passed in and out by the same reference. Changing a returned Date changes the value
     * held here.
     */
    private Date deliveryTime;
    private String description;
    /**
     * No order is enforced between startTime and endTime, or between presellFinalStartTime and
     * presellFinalEndTime. An end that comes before its start is stored as given.
     */
    private Date endTime;
    private Integer freeShipping;
    private Integer frontPromotionType;
    private Integer giftLimit4Multy;
    private Integer giftType;
    private Integer givingType;
    private List<String> internalTypes;
    private Integer isExclusion;
    private Integer isSeckill;
    /**
     * isExclusion, isSeckill and isSuperposition are Integer, not Boolean, so their getters are
     * named getIsExclusion and so on. JavaBeans-based mappers therefore see properties named
     * isExclusion, isSeckill and isSuperposition.
     */
    private Integer isSuperposition;
    private Integer itemsPerPage;
    /**
     * joinTimesLimit accepts null, zero or negative values without complaint. Whatever those
     * values mean is decided by the code that reads them.
     */
    private Integer joinTimesLimit;
    private Integer joinType;
    private Integer limitType;
    private ArrayList<String> memberCardThemeList;
    private ArrayList<String> memberLevels;
    private ArrayList<String> memberTypes;
    private List<Long> merchantIdList;
    private Integer merchantType;
    private Integer orderDateType;
    private Integer orderType;
    private Integer overlimitType;
    private Integer payType;
    private BigDecimal platformValue;
    private Date presellFinalEndTime;
    private Date presellFinalStartTime;
    private Integer presellPriceMode;
    /**
     * priority has no default, so code that unboxes it, for example to sort promotions, throws
     * NullPointerException when it was never set.
     */
    private Integer priority;
    private String promLabel;
    private String promPicture;
    /**
     * promPlatform and activityPlatformType are single Integer codes that sit alongside
     * applicablePlatformList. Nothing here ties the three together.
     */
    private Integer promPlatform;
    private String promTitle;
    private Integer promType;
    private Integer promotionGiftRule;
    private Long promotionId;
    /**
     * A single nested PromotionLimitRuleInputDTO is held by reference, so changes made to that
     * object after it is set are visible through this one.
     */
    private PromotionLimitRuleInputDTO promotionLimitRule;
    /**
     * Each PromotionRuleInputDTO in the list is held by reference. The list may be empty or null,
     * and no check requires any rule to be present.
     */
    private List<PromotionRuleInputDTO> promotionRuleList;
    private String remark;
    private String ruleDesc;
    /**
     * ruleDesc and ruleDescLan2 are two independent strings. Neither one falls back to the other
     * when it is null or empty.
     */
    private String ruleDescLan2;
    /**
     * schPreheatingTime is kept as a String rather than a Date, so no parsing or format check
     * happens here. The text is returned exactly as it was set.
     */
    private String schPreheatingTime;
    private Integer scopeType;
    private Integer selectionRange;
    private Integer startItem;
    private Date startTime;
    private Integer status;
    /**
     * status and statusList coexist with no rule between them. The class stores both and leaves
     * the reader to decide which one applies.
     */
    private List<Integer> statusList;
    private List<String> terminalIds;
    private Long themeId;
    /**
     * themeId and themeIdList likewise coexist, and the single id is not added to the list
     * automatically.
     */
    private List<Long> themeIdList;
    private String userScope;
    /**
     * userScope is a String while userScopeList is an ArrayList of Integer. They hold different
     * types and are set separately, so neither is derived from the other.
     */
    private ArrayList<Integer> userScopeList;

    public Integer getActivityPlatformType() {
        return activityPlatformType;
    }

    public void setActivityPlatformType(Integer activityPlatformType) {
        this.activityPlatformType = activityPlatformType;
    }

    public List<ActivityScheduleDTO> getActivityScheduleList() {
        return activityScheduleList;
    }

    public void setActivityScheduleList(List<ActivityScheduleDTO> activityScheduleList) {
        this.activityScheduleList = activityScheduleList;
    }

    public Integer getActivityType() {
        return activityType;
    }

    public void setActivityType(Integer activityType) {
        this.activityType = activityType;
    }

    public Integer getAllocationType() {
        return allocationType;
    }

    public void setAllocationType(Integer allocationType) {
        this.allocationType = allocationType;
    }

    /**
     * Returns the stored ArrayList itself, so a caller can add to or remove from the held list
     * through the returned reference.
     */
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

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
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

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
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

    public Integer getFrontPromotionType() {
        return frontPromotionType;
    }

    public void setFrontPromotionType(Integer frontPromotionType) {
        this.frontPromotionType = frontPromotionType;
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

    public List<String> getInternalTypes() {
        return internalTypes;
    }

    public void setInternalTypes(List<String> internalTypes) {
        this.internalTypes = internalTypes;
    }

    public Integer getIsExclusion() {
        return isExclusion;
    }

    public void setIsExclusion(Integer isExclusion) {
        this.isExclusion = isExclusion;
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

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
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

    public Integer getPromotionGiftRule() {
        return promotionGiftRule;
    }

    public void setPromotionGiftRule(Integer promotionGiftRule) {
        this.promotionGiftRule = promotionGiftRule;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    /**
     * The promotionId is stored as given, including null, so a reader cannot tell an id that was
     * never assigned from one cleared on purpose.
     */
    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public PromotionLimitRuleInputDTO getPromotionLimitRule() {
        return promotionLimitRule;
    }

    public void setPromotionLimitRule(PromotionLimitRuleInputDTO promotionLimitRule) {
        this.promotionLimitRule = promotionLimitRule;
    }

    public List<PromotionRuleInputDTO> getPromotionRuleList() {
        return promotionRuleList;
    }

    public void setPromotionRuleList(List<PromotionRuleInputDTO> promotionRuleList) {
        this.promotionRuleList = promotionRuleList;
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

    public Integer getStartItem() {
        return startItem;
    }

    public void setStartItem(Integer startItem) {
        this.startItem = startItem;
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

    public List<Integer> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<Integer> statusList) {
        this.statusList = statusList;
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

    public List<Long> getThemeIdList() {
        return themeIdList;
    }

    public void setThemeIdList(List<Long> themeIdList) {
        this.themeIdList = themeIdList;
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

    /**
     * Stores the given ArrayList itself, not a copy, so the caller's later adds and removes change
     * this object's userScopeList.
     */
    public void setUserScopeList(ArrayList<Integer> userScopeList) {
        this.userScopeList = userScopeList;
    }

}
