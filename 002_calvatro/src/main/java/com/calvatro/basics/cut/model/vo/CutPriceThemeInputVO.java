/*
 * Carries the settings of one theme as input: lists of theme ids, channel codes, platforms and
 * user scopes; Integer switches and limits; time pairs; money amounts; audit fields; and a list of
 * ActivityThemeVO from the promotion model. Every accessor is a plain get or set with no checks or
 * defaults. The class therefore enforces none of start before end, limits above zero or non-null
 * fields. Lists and dates are held by reference, so they stay shared with the caller.
 */
package com.calvatro.basics.cut.model.vo;

import com.calvatro.basics.promotion.model.vo.ActivityThemeVO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class CutPriceThemeInputVO implements Serializable {
    /**
     * A fixed serial version keeps serialized instances compatible. Serializing a whole object
     * also needs every ActivityThemeVO in themeList to be serializable, or Java throws
     * NotSerializableException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * themeIdList of Long ids and themeList of ActivityThemeVO objects are set separately, and
     * nothing here keeps them in step.
     */
    private List<Long> themeIdList;
    private Long id;
    private List<String> channelCodes;
    /**
     * status, type, stockType and frontPromotionType are Integer codes whose values are not
     * defined in this class; a code never set stays null.
     */
    private Integer status;
    private String remark;
    /**
     * startTime and endTime form one pair, and createStartTime and createEndTime another, apart
     * from the single createTime. All are java.util.Date held by reference, so changing a Date
     * after setting it changes this object too.
     */
    private Date startTime;
    private Date endTime;
    /**
     * individualLimit and totalLimit are boxed Integer; unboxing a limit that was never set into
     * an int throws NullPointerException.
     */
    private Integer individualLimit;
    /**
     * The platform and user-scope lists are kept as passed, so an empty list and a null list are
     * different states a reader must tell apart.
     */
    private List<Integer> applicablePlatformList;
    private List<Integer> userScopeList;
    /**
     * freeShipping, canUseCoupon and canCreateActivity are Integer flags, not booleans, so any
     * integer fits and a flag never set stays null.
     */
    private Integer freeShipping;
    private Integer canUseCoupon;
    private Integer canCreateActivity;
    private String activityTitle;
    private String createUsername;
    private Date createStartTime;
    private Date createEndTime;
    private Integer stockType;
    private List<ActivityThemeVO> themeList;
    private Integer type;
    private Integer totalLimit;
    /**
     * firstMoney and endMoney are BigDecimal for exact decimal amounts; compare them with
     * compareTo, since equals also weighs scale.
     */
    private BigDecimal firstMoney;
    private BigDecimal endMoney;
    private Integer frontPromotionType;
    private String description;
    private Long companyId;
    /**
     * isDeleted and isAvailable are Integer states with no meaning fixed in this class.
     */
    private Integer isDeleted;
    private Integer isAvailable;
    private Date createTime;
    /**
     * The audit fields come as id and name pairs for creator and updater, plus their times. Each
     * is set field by field, so one half of a pair may be null.
     */
    private Long updateUserid;
    private String updateUsername;
    private Date updateTime;
    private Long merchantId;
    /**
     * id and refThemeId are distinct Long fields, and the class never copies one into the other.
     */
    private Long refThemeId;
    private Long createUserid;
    /**
     * mpCode, mpName and seriesParentId hold single values, unlike the id lists above.
     */
    private String mpCode;
    private String mpName;
    private Long seriesParentId;

    public List<Long> getThemeIdList() {
        return themeIdList;
    }

    public void setThemeIdList(List<Long> themeIdList) {
        // Keeps the caller's list rather than a copy, so adding to it later also changes this
        // object's themeIdList.
        this.themeIdList = themeIdList;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
        this.channelCodes = channelCodes;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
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

    public Integer getCanCreateActivity() {
        return canCreateActivity;
    }

    public void setCanCreateActivity(Integer canCreateActivity) {
        this.canCreateActivity = canCreateActivity;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public Date getCreateStartTime() {
        return createStartTime;
    }

    public void setCreateStartTime(Date createStartTime) {
        this.createStartTime = createStartTime;
    }

    public Date getCreateEndTime() {
        return createEndTime;
    }

    public void setCreateEndTime(Date createEndTime) {
        this.createEndTime = createEndTime;
    }

    public Integer getStockType() {
        return stockType;
    }

    public void setStockType(Integer stockType) {
        this.stockType = stockType;
    }

    public List<ActivityThemeVO> getThemeList() {
        return themeList;
    }

    public void setThemeList(List<ActivityThemeVO> themeList) {
        // Stores the list reference as given and accepts null.
        this.themeList = themeList;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
    }

    public BigDecimal getFirstMoney() {
        return firstMoney;
    }

    public void setFirstMoney(BigDecimal firstMoney) {
        this.firstMoney = firstMoney;
    }

    public BigDecimal getEndMoney() {
        return endMoney;
    }

    public void setEndMoney(BigDecimal endMoney) {
        this.endMoney = endMoney;
    }

    public Integer getFrontPromotionType() {
        return frontPromotionType;
    }

    public void setFrontPromotionType(Integer frontPromotionType) {
        this.frontPromotionType = frontPromotionType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateUserid() {
        return updateUserid;
    }

    public void setUpdateUserid(Long updateUserid) {
        this.updateUserid = updateUserid;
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

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Long getRefThemeId() {
        return refThemeId;
    }

    public void setRefThemeId(Long refThemeId) {
        this.refThemeId = refThemeId;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public String getMpCode() {
        return mpCode;
    }

    public void setMpCode(String mpCode) {
        this.mpCode = mpCode;
    }

    public String getMpName() {
        return mpName;
    }

    public void setMpName(String mpName) {
        this.mpName = mpName;
    }

    public Long getSeriesParentId() {
        return seriesParentId;
    }

    public void setSeriesParentId(Long seriesParentId) {
        this.seriesParentId = seriesParentId;
    }
}
