/*
 * Holds one promotion as a mutable bean: its kind and display text, a start/end window and a
 * presale final window, limit, gift and coupon settings, flags, scheduling status, and audit
 * fields for creation and last change. Each getter returns its field unchanged, and each setter
 * overwrites it with no validation or derived values. Consistency between related fields, such as
 * start before end, is therefore not checked here. PromotionPOExample filters on many of these
 * columns, and the merchant, mutex, payment-record and rule beans each carry a promotionId.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.application.common.po.BasePO;
import java.io.Serializable;
import java.util.Date;

public class PromotionPO extends BasePO implements Serializable {
    /**
     * A fixed serialization version keeps stored instances readable after recompiling, as long as
     * field names and types stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Integer codes here are boxed, so null stays distinct from every value. PromotionPOExample
     * compares activityPlatformType and activityType only by equality.
     */
    private Integer activityPlatformType;
    private Integer activityType;
    private Integer canUseCoupon;
    /**
     * companyId is matched with andCompanyIdEqualTo, which the merchant criteria also offer, so
     * both tables can be scoped by one company value.
     */
    private Long companyId;
    private Integer contentType;
    private Integer couponSendTiming;
    /**
     * createMerchantId is a Long matched by andCreateMerchantIdEqualTo and is independent of the
     * merchant links held in PromotionMerchantPO.
     */
    private Long createMerchantId;
    /**
     * The creator can be filtered by exact id (andCreateUseridEqualTo) or by a LIKE pattern on the
     * name (andCreateUsernameLike), and the two fields are set separately.
     */
    private Long createUserid;
    private String createUsername;
    /**
     * Date fields keep the reference they are given. Mutating a Date after passing it to a setter
     * also changes this bean.
     */
    private Date deliveryTime;
    private String description;
    /**
     * endTime pairs with startTime. With a moment T, the Example's start_time <= T and end_time >=
     * T keep rows whose window includes T, counting both ends.
     */
    private Date endTime;
    private Integer frontPromotionType;
    private Integer giftLimit4Multy;
    private Integer giftRule;
    private Integer giftType;
    private Integer givingType;
    private Integer isAvailable;
    /**
     * isDeleted and isAvailable are separate flags, each filtered by equality. Which number marks
     * deletion or availability is not defined in this class.
     */
    private Integer isDeleted;
    private Integer isPublish;
    /**
     * isSeckill has its own equality criterion, andIsSeckillEqualTo, so such promotions can be
     * selected or excluded directly.
     */
    private Integer isSeckill;
    private Integer isSoa;
    private Integer isSuperposition;
    private Integer limitRuleType;
    private Integer limitType;
    private Integer merchantType;
    private Integer orderDateType;
    private Integer orderType;
    private String payType;
    /**
     * The presale final window is separate from startTime/endTime. Setting one leaves the other
     * unchanged, and PromotionPOExample has no criteria on these columns.
     */
    private Date presellFinalEndTime;
    private Date presellFinalStartTime;
    private Integer presellPriceMode;
    /**
     * priority is stored as given, and nothing here sorts or compares promotions by it.
     */
    private Integer priority;
    private String promLabel;
    private String promPicture;
    /**
     * promTitle is matched with LIKE by andPromTitleLike, while promLabel and promPicture have no
     * criteria in PromotionPOExample.
     */
    private String promTitle;
    /**
     * promType can be filtered by one value with andPromTypeEqualTo or by a list with
     * andPromTypeIn.
     */
    private Integer promType;
    private String remark;
    /**
     * ruleDesc and ruleDescLan2 are held independently, so updating one text leaves the other as
     * it was.
     */
    private String ruleDesc;
    private String ruleDescLan2;
    /**
     * scheduleStatus is separate from status. Only status has criteria (equal, in, not in) in
     * PromotionPOExample.
     */
    private Integer scheduleStatus;
    private Integer scopeType;
    private Integer selectionProduct;
    /**
     * selectionRange and selectionProduct are separate codes. Only selectionRange can be filtered,
     * through andSelectionRangeEqualTo.
     */
    private Integer selectionRange;
    private String serverIp;
    private Date startTime;
    private Integer status;
    private Date updateTime;
    private Long updateUserid;
    /**
     * versionNo changes only through setVersionNo. This class never increments it.
     */
    private Integer versionNo;

    public Integer getActivityPlatformType() {
        return activityPlatformType;
    }

    public void setActivityPlatformType(Integer activityPlatformType) {
        this.activityPlatformType = activityPlatformType;
    }

    public Integer getActivityType() {
        return activityType;
    }

    public void setActivityType(Integer activityType) {
        this.activityType = activityType;
    }

    public Integer getCanUseCoupon() {
        return canUseCoupon;
    }

    public void setCanUseCoupon(Integer canUseCoupon) {
        this.canUseCoupon = canUseCoupon;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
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

    public Long getCreateMerchantId() {
        return createMerchantId;
    }

    public void setCreateMerchantId(Long createMerchantId) {
        this.createMerchantId = createMerchantId;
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

    /**
     * Returns the stored Date itself, not a copy, so changing the returned object moves this
     * promotion's end time.
     */
    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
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

    public Integer getGivingType() {
        return givingType;
    }

    public void setGivingType(Integer givingType) {
        this.givingType = givingType;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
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

    public Integer getIsSoa() {
        return isSoa;
    }

    public void setIsSoa(Integer isSoa) {
        this.isSoa = isSoa;
    }

    public Integer getIsSuperposition() {
        return isSuperposition;
    }

    public void setIsSuperposition(Integer isSuperposition) {
        this.isSuperposition = isSuperposition;
    }

    public Integer getLimitRuleType() {
        return limitRuleType;
    }

    public void setLimitRuleType(Integer limitRuleType) {
        this.limitRuleType = limitRuleType;
    }

    public Integer getLimitType() {
        return limitType;
    }

    public void setLimitType(Integer limitType) {
        this.limitType = limitType;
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

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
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

    public Integer getSelectionProduct() {
        return selectionProduct;
    }

    public void setSelectionProduct(Integer selectionProduct) {
        this.selectionProduct = selectionProduct;
    }

    public Integer getSelectionRange() {
        return selectionRange;
    }

    public void setSelectionRange(Integer selectionRange) {
        this.selectionRange = selectionRange;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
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

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Long getUpdateUserid() {
        return updateUserid;
    }

    public void setUpdateUserid(Long updateUserid) {
        this.updateUserid = updateUserid;
    }

    public Integer getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(Integer versionNo) {
        this.versionNo = versionNo;
    }

    /** Column names for selective updates; callers pass an empty array to update all non-null fields. */
    public enum Column {
    }

}
