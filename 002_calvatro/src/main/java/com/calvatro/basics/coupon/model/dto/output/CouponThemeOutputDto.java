package com.calvatro.basics.coupon.model.dto.output;

import com.calvatro.basics.coupon.model.vo.CouponPictureVO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CouponThemeOutputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Integer> serviceType;
    private List<String> frontDisplayType;
    private Map<Integer,Integer> ruleLimitMap;
    private Map<Integer,List<Long>> ruleTypeMap;
    private Integer couponGiveRule;
    private List<Integer> userScopeList;
    private List<Integer> applicablePlatformList;
    private Integer freeShipping;
    private List<String> memberTypes;
    private List<String> memberLevels;
    private List<Integer> paymentTypes;
    private List<Integer> sourcePages;
    private List<String> receiveChannelCodes;
    private List<Integer> pushPlatforms;
    private String dispatchChannel;
    private List<String> internalTypes;
    private List<String> terminalIds;
    private List<CouponPictureVO> coverPictures;
    private List<CouponPictureVO> detailPictures;
    private Integer couponFaceValueType;
    private Date startTimeConfig;
    private Date endTimeConfig;
    private Integer effDays;
    private BigDecimal soAmountBound;
    private Integer autoGiveLimit;
    private Integer couponDiscount;
    private BigDecimal couponAmount;
    private String payPlatform;
    private String payConfig;
    private BigDecimal couponAmountExt;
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
}
