/*
 * Carries one serializable row of settings: validity dates, group and timing fields, prices,
 * limits, draw and platform flags, and audit fields. Every setter assigns its argument without
 * checks and every getter returns the stored value. So rules between fields, such as effStartDate
 * preceding effEndDate, are left to callers. With no declared constructor, all fields of a new
 * instance are null, and boxed numbers throw NullPointerException if unboxed before being set.
 */
package com.calvatro.basics.patchgroupon.model.po;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class PatchGrouponThemePO implements Serializable {
    /**
     * Fixed serial version; changing it makes instances serialized with the old value unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * No equals or hashCode override exists, so two beans with the same id are distinct keys in a
     * HashSet or HashMap.
     */
    private Long id;
    /**
     * status and type are Integers with no range enforced here; any value, or null, is stored.
     */
    private Integer status;
    private Date updateTime;
    /**
     * reachNumLimitSwitch and reachNumLimitVlue are separate fields; setting one never changes or
     * checks the other.
     */
    private Integer reachNumLimitSwitch;
    private Integer reachNumLimitVlue;
    /**
     * togetherTimeType and togetherTimeLimit are stored independently, so this class does not
     * interpret or convert the limit.
     */
    private Integer togetherTimeType;
    private Integer togetherTimeLimit;
    /**
     * effEndDate and effStartDate are mutable Date objects kept by reference; the getters return
     * the same instances the setters received.
     */
    private Date effEndDate;
    /**
     * groupMembers is an Integer with no lower bound here, so zero or a negative count is accepted
     * as given.
     */
    private Integer groupMembers;
    /**
     * captainDiscount is an Integer, not a BigDecimal, so it holds whole numbers only; this class
     * applies no scale or unit to it.
     */
    private Integer captainDiscount;
    private Date effStartDate;
    private Long companyId;
    private String activityTitle;
    private String description;
    private Integer type;
    /**
     * BigDecimal equals compares scale, so 19.9 and 19.90 differ under equals while compareTo
     * returns 0; compare activityPrice with compareTo.
     */
    private BigDecimal activityPrice;
    /**
     * customerLimit, like luckyGroups and autoCompleteTime, is a boxed count; arithmetic on it
     * needs a null check, since customerLimit + 1 throws NullPointerException while the field is
     * unset.
     */
    private Integer customerLimit;
    private Integer applicablePlatform;
    /**
     * individualLaunchTime and individualJoinTime are plain Integers with no unit or range applied
     * here.
     */
    private Integer individualLaunchTime;
    private Integer individualJoinTime;
    private Integer stockType;
    private Integer isDeleted;
    /**
     * refParentGroupId is a Long kept as given; no lookup or consistency check against other rows
     * happens here.
     */
    private Long refParentGroupId;
    /**
     * promType, frontPromotionType and promPlatform are separate Integers; this class derives none
     * of them from the others or from applicablePlatform.
     */
    private Integer promType;
    private Integer frontPromotionType;
    /**
     * isLuckyDraw and luckyGroups are not linked here, so luckyGroups may be set while isLuckyDraw
     * is zero or null.
     */
    private Integer isLuckyDraw;
    private Integer luckyGroups;
    /**
     * versionNo is stored as given; nothing in this class increments it.
     */
    private Integer versionNo;
    /**
     * The create and update audit fields are filled only by callers; no setter stamps a time or
     * user.
     */
    private Date createTime;
    private Long createUserid;
    private Long updateUserid;
    private Integer autoCompleteTime;
    private String updateUsername;
    private String createUsername;
    /**
     * createMerchantId is independent of the create user fields and is not checked against them.
     */
    private Long createMerchantId;
    private String remark;
    /**
     * freeShipping, canUseCoupon and canCreateActivity are Integers that also admit null, which
     * callers must handle apart from any numeric value.
     */
    private Integer freeShipping;
    private Integer canUseCoupon;
    private Integer promPlatform;
    private Long activityAttendId;
    private Integer canCreateActivity;
    /**
     * productCode and productName are stored separately, so neither is derived from or checked
     * against the other.
     */
    private String productCode;
    private String productName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Returns the stored Date itself, so a caller that changes it alters this bean.
     */
    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getReachNumLimitSwitch() {
        return reachNumLimitSwitch;
    }

    public void setReachNumLimitSwitch(Integer reachNumLimitSwitch) {
        this.reachNumLimitSwitch = reachNumLimitSwitch;
    }

    public Integer getReachNumLimitVlue() {
        return reachNumLimitVlue;
    }

    public void setReachNumLimitVlue(Integer reachNumLimitVlue) {
        this.reachNumLimitVlue = reachNumLimitVlue;
    }

    public Integer getTogetherTimeType() {
        return togetherTimeType;
    }

    public void setTogetherTimeType(Integer togetherTimeType) {
        this.togetherTimeType = togetherTimeType;
    }

    public Integer getTogetherTimeLimit() {
        return togetherTimeLimit;
    }

    public void setTogetherTimeLimit(Integer togetherTimeLimit) {
        this.togetherTimeLimit = togetherTimeLimit;
    }

    public Date getEffEndDate() {
        return effEndDate;
    }

    public void setEffEndDate(Date effEndDate) {
        this.effEndDate = effEndDate;
    }

    public Integer getGroupMembers() {
        return groupMembers;
    }

    public void setGroupMembers(Integer groupMembers) {
        this.groupMembers = groupMembers;
    }

    public Integer getCaptainDiscount() {
        return captainDiscount;
    }

    public void setCaptainDiscount(Integer captainDiscount) {
        this.captainDiscount = captainDiscount;
    }

    public Date getEffStartDate() {
        return effStartDate;
    }

    public void setEffStartDate(Date effStartDate) {
        this.effStartDate = effStartDate;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public BigDecimal getActivityPrice() {
        return activityPrice;
    }

    public void setActivityPrice(BigDecimal activityPrice) {
        this.activityPrice = activityPrice;
    }

    public Integer getCustomerLimit() {
        return customerLimit;
    }

    public void setCustomerLimit(Integer customerLimit) {
        this.customerLimit = customerLimit;
    }

    public Integer getApplicablePlatform() {
        return applicablePlatform;
    }

    public void setApplicablePlatform(Integer applicablePlatform) {
        this.applicablePlatform = applicablePlatform;
    }

    public Integer getIndividualLaunchTime() {
        return individualLaunchTime;
    }

    public void setIndividualLaunchTime(Integer individualLaunchTime) {
        this.individualLaunchTime = individualLaunchTime;
    }

    public Integer getIndividualJoinTime() {
        return individualJoinTime;
    }

    public void setIndividualJoinTime(Integer individualJoinTime) {
        this.individualJoinTime = individualJoinTime;
    }

    public Integer getStockType() {
        return stockType;
    }

    public void setStockType(Integer stockType) {
        this.stockType = stockType;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Long getRefParentGroupId() {
        return refParentGroupId;
    }

    public void setRefParentGroupId(Long refParentGroupId) {
        this.refParentGroupId = refParentGroupId;
    }

    public Integer getPromType() {
        return promType;
    }

    public void setPromType(Integer promType) {
        this.promType = promType;
    }

    public Integer getFrontPromotionType() {
        return frontPromotionType;
    }

    public void setFrontPromotionType(Integer frontPromotionType) {
        this.frontPromotionType = frontPromotionType;
    }

    public Integer getIsLuckyDraw() {
        return isLuckyDraw;
    }

    public void setIsLuckyDraw(Integer isLuckyDraw) {
        this.isLuckyDraw = isLuckyDraw;
    }

    public Integer getLuckyGroups() {
        return luckyGroups;
    }

    public void setLuckyGroups(Integer luckyGroups) {
        this.luckyGroups = luckyGroups;
    }

    public Integer getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(Integer versionNo) {
        this.versionNo = versionNo;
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

    public Long getUpdateUserid() {
        return updateUserid;
    }

    public void setUpdateUserid(Long updateUserid) {
        this.updateUserid = updateUserid;
    }

    public Integer getAutoCompleteTime() {
        return autoCompleteTime;
    }

    public void setAutoCompleteTime(Integer autoCompleteTime) {
        this.autoCompleteTime = autoCompleteTime;
    }

    public String getUpdateUsername() {
        return updateUsername;
    }

    public void setUpdateUsername(String updateUsername) {
        this.updateUsername = updateUsername;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getFreeShipping() {
        return freeShipping;
    }

    public void setFreeShipping(Integer freeShipping) {
        this.freeShipping = freeShipping;
    }

    public Integer getCanUseCoupon() {
        return canUseCoupon;
    }

    public void setCanUseCoupon(Integer canUseCoupon) {
        this.canUseCoupon = canUseCoupon;
    }

    public Integer getPromPlatform() {
        return promPlatform;
    }

    public void setPromPlatform(Integer promPlatform) {
        this.promPlatform = promPlatform;
    }

    public Long getActivityAttendId() {
        return activityAttendId;
    }

    public void setActivityAttendId(Long activityAttendId) {
        this.activityAttendId = activityAttendId;
    }

    public Integer getCanCreateActivity() {
        return canCreateActivity;
    }

    public void setCanCreateActivity(Integer canCreateActivity) {
        this.canCreateActivity = canCreateActivity;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
