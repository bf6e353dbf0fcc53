/*
 * Large serializable bean describing one configured entry together with its rules. It holds
 * references, group size and limits, prices, a validity window, status and audit data, lists of mp
 * ids, theme data, channel codes and terminal ids. Every field is reached through a plain getter
 * and setter, and nothing is derived, validated or defaulted, so keeping related fields consistent
 * is up to the code that fills the bean. Its two theme lists use ThemeResultDTO and
 * ActivityThemeVO from the promotion package.
 */
package com.calvatro.basics.patchgroupon.model.vo;

import com.calvatro.basics.promotion.model.dto.result.ThemeResultDTO;
import com.calvatro.basics.promotion.model.vo.ActivityThemeVO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PatchGrouponMpVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * refPatchGrouponTheme and id are separate Long fields, as are refParentGroupId and
     * parentGroupId. The class keeps no link within either pair, so setting one leaves the other
     * as it was.
     */
    private Long refPatchGrouponTheme;
    private Long refParentGroupId;
    /**
     * type, promType and frontPromotionType are three independent Integer codes, and none is
     * inferred from another.
     */
    private Integer type;
    /**
     * groupMembers, customerLimit and limitAttendQty are boxed Integers with no range checks, so
     * zero, negative and null values are all accepted.
     */
    private Integer groupMembers;
    private Integer customerLimit;
    /**
     * The class fixes no unit for individualJoinTime, individualLaunchTime, autoCompleteTime or
     * togetherTimeLimit. togetherTimeType sits beside togetherTimeLimit but does not change how it
     * is stored.
     */
    private Integer individualJoinTime;
    /**
     * grouponPrice and activityPrice are separate BigDecimals, and the bean computes no difference
     * or discount between them. BigDecimal.equals treats 10.0 and 10.00 as different, while
     * compareTo treats them as equal.
     */
    private BigDecimal grouponPrice;
    private Integer medicalType;
    private Long id;
    private Integer status;
    /**
     * effStartDate and effEndDate are mutable Dates held by reference. The bean does not check
     * their order or compare them with updateTime or createTime.
     */
    private Date effEndDate;
    private String patchThemeGrouponMainPicUrl;
    private Date effStartDate;
    private String activityTitle;
    private String description;
    private BigDecimal activityPrice;
    private Integer freeShipping;
    /**
     * mpId holds a single id and mpIds holds a list, and the two are not kept in step: a caller
     * that sets only one finds the other unchanged or null. num is likewise independent of the
     * size of mpIds.
     */
    private Long mpId;
    private List<Long> mpIds;
    private Integer num;
    /**
     * themeInfoList holds ThemeResultDTO objects, themeList holds ActivityThemeVO objects, and
     * themeIdList holds plain ids. The three lists are filled separately, and nothing here keeps
     * them in agreement.
     */
    private List<ThemeResultDTO> themeInfoList;
    private Long parentGroupId;
    private Integer canUseCoupon;
    /**
     * channelCodes and terminalIds are typed as ArrayList rather than List, so their setters
     * accept only an ArrayList. A List from Arrays.asList or List.of must first be copied into an
     * ArrayList.
     */
    private ArrayList<String> channelCodes;
    private ArrayList<String> terminalIds;
    private Integer limitAttendQty;
    private Date updateTime;
    /**
     * reachNumLimitSwitch and reachNumLimitVlue are stored separately, and setting the switch
     * leaves the value as it is.
     */
    private Integer reachNumLimitSwitch;
    private Integer reachNumLimitVlue;
    private Integer togetherTimeType;
    private Integer togetherTimeLimit;
    /**
     * captainDiscount is an Integer with no range check, accepted as given, null included.
     */
    private Integer captainDiscount;
    private Long companyId;
    /**
     * applicablePlatform and promPlatform are separate Integer codes, and neither is derived from
     * the other.
     */
    private Integer applicablePlatform;
    private Integer individualLaunchTime;
    /**
     * stockType is an Integer code stored as given, null included.
     */
    private Integer stockType;
    /**
     * isDeleted, isLuckyDraw, freeShipping and canUseCoupon are Integer codes rather than
     * booleans, so unboxing an unset one throws NullPointerException.
     */
    private Integer isDeleted;
    private Integer promType;
    private Integer frontPromotionType;
    private Integer isLuckyDraw;
    /**
     * luckyGroups is stored apart from isLuckyDraw, so setting one does not change the other.
     */
    private Integer luckyGroups;
    /**
     * versionNo is a plain Integer, and this class neither increments it nor compares it on
     * update.
     */
    private Integer versionNo;
    private Date createTime;
    /**
     * createUserid, updateUserid, createUsername and updateUsername are four independent fields,
     * and no id is checked against its matching name.
     */
    private Long createUserid;
    private Long updateUserid;
    private Integer autoCompleteTime;
    private String updateUsername;
    private String createUsername;
    /**
     * createMerchantId and companyId are separate Long fields, and no link is kept between them.
     */
    private Long createMerchantId;
    /**
     * remark is free text, and this class applies no length or content check to it.
     */
    private String remark;
    private List<Long> themeIdList;
    private Integer promPlatform;
    /**
     * Like every list here, themeList is returned by reference, so adding to the returned list
     * changes this bean.
     */
    private List<ActivityThemeVO> themeList;

    public Long getRefPatchGrouponTheme() {
        return refPatchGrouponTheme;
    }

    public void setRefPatchGrouponTheme(Long refPatchGrouponTheme) {
        this.refPatchGrouponTheme = refPatchGrouponTheme;
    }

    public Long getRefParentGroupId() {
        return refParentGroupId;
    }

    public void setRefParentGroupId(Long refParentGroupId) {
        this.refParentGroupId = refParentGroupId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getGroupMembers() {
        return groupMembers;
    }

    public void setGroupMembers(Integer groupMembers) {
        this.groupMembers = groupMembers;
    }

    public Integer getCustomerLimit() {
        return customerLimit;
    }

    public void setCustomerLimit(Integer customerLimit) {
        this.customerLimit = customerLimit;
    }

    public Integer getIndividualJoinTime() {
        return individualJoinTime;
    }

    public void setIndividualJoinTime(Integer individualJoinTime) {
        this.individualJoinTime = individualJoinTime;
    }

    public BigDecimal getGrouponPrice() {
        return grouponPrice;
    }

    public void setGrouponPrice(BigDecimal grouponPrice) {
        this.grouponPrice = grouponPrice;
    }

    public Integer getMedicalType() {
        return medicalType;
    }

    public void setMedicalType(Integer medicalType) {
        this.medicalType = medicalType;
    }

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

    public Date getEffEndDate() {
        return effEndDate;
    }

    public void setEffEndDate(Date effEndDate) {
        this.effEndDate = effEndDate;
    }

    public String getPatchThemeGrouponMainPicUrl() {
        return patchThemeGrouponMainPicUrl;
    }

    public void setPatchThemeGrouponMainPicUrl(String patchThemeGrouponMainPicUrl) {
        this.patchThemeGrouponMainPicUrl = patchThemeGrouponMainPicUrl;
    }

    public Date getEffStartDate() {
        return effStartDate;
    }

    public void setEffStartDate(Date effStartDate) {
        this.effStartDate = effStartDate;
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

    public BigDecimal getActivityPrice() {
        return activityPrice;
    }

    public void setActivityPrice(BigDecimal activityPrice) {
        this.activityPrice = activityPrice;
    }

    public Integer getFreeShipping() {
        return freeShipping;
    }

    public void setFreeShipping(Integer freeShipping) {
        this.freeShipping = freeShipping;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public List<Long> getMpIds() {
        return mpIds;
    }

    public void setMpIds(List<Long> mpIds) {
        this.mpIds = mpIds;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public List<ThemeResultDTO> getThemeInfoList() {
        return themeInfoList;
    }

    public void setThemeInfoList(List<ThemeResultDTO> themeInfoList) {
        this.themeInfoList = themeInfoList;
    }

    public Long getParentGroupId() {
        return parentGroupId;
    }

    public void setParentGroupId(Long parentGroupId) {
        this.parentGroupId = parentGroupId;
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

    public ArrayList<String> getTerminalIds() {
        return terminalIds;
    }

    public void setTerminalIds(ArrayList<String> terminalIds) {
        this.terminalIds = terminalIds;
    }

    public Integer getLimitAttendQty() {
        return limitAttendQty;
    }

    public void setLimitAttendQty(Integer limitAttendQty) {
        this.limitAttendQty = limitAttendQty;
    }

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

    public Integer getCaptainDiscount() {
        return captainDiscount;
    }

    public void setCaptainDiscount(Integer captainDiscount) {
        this.captainDiscount = captainDiscount;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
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

    public List<Long> getThemeIdList() {
        return themeIdList;
    }

    public void setThemeIdList(List<Long> themeIdList) {
        this.themeIdList = themeIdList;
    }

    public Integer getPromPlatform() {
        return promPlatform;
    }

    public void setPromPlatform(Integer promPlatform) {
        this.promPlatform = promPlatform;
    }

    public List<ActivityThemeVO> getThemeList() {
        return themeList;
    }

    public void setThemeList(List<ActivityThemeVO> themeList) {
        this.themeList = themeList;
    }
}
