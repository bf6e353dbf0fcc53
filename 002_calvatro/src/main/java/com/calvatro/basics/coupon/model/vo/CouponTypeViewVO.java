/*
 * Represents one coupon row for display. It holds the coupon code, its theme id and title, a
 * numeric status and give rule with matching display strings, and validity, use, bind and create
 * times. It also carries the user id, the cellNo and bindTel strings, redeem code data, a
 * marketing channel code and two profile fields. All fields are nullable and pass through plain
 * accessors.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class CouponTypeViewVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long couponThemeId;
    /**
     * Declared as List<Object>, so elements are untyped and readers must cast them, whereas
     * CouponViewVO declares the same name as List<String>. When this object is serialized, every
     * element must itself be serializable.
     */
    private List<Object> receiveChannelCodes;
    private String couponCode;
    private Integer couponGiveRule;
    /**
     * status holds the code and statusStr the text. setStatus does not update statusStr, so both
     * must be set for them to agree.
     */
    private Integer status;
    private Date endTime;
    private Long userId;
    private String statusStr;
    private Date startTime;
    /**
     * usedTime, bindTime and createTime are Date references that stay null until set, and the
     * setters keep the caller's instance.
     */
    private Date usedTime;
    private String themeTitle;
    private String orderCode;
    private Date createTime;
    /**
     * cellNo and bindTel are two separate strings, and neither accessor copies into the other.
     */
    private String cellNo;
    private Date bindTime;
    private String redeemCode;
    /**
     * redeemCodeType is an Integer code stored beside redeemCode; no value range is checked here.
     */
    private Integer redeemCodeType;
    private String bindTel;
    private String mktChannelCode;
    /**
     * Like statusStr, couponGiveRuleStr is not derived from couponGiveRule; the two are set
     * independently.
     */
    private String couponGiveRuleStr;
    /**
     * effectiveTimeStr is a separate string and is not built from startTime and endTime here.
     */
    private String effectiveTimeStr;
    private String wechantHeadPicUrl;
    private String guideIdentityCardName;

    public Long getCouponThemeId() {
        return couponThemeId;
    }

    public void setCouponThemeId(Long couponThemeId) {
        this.couponThemeId = couponThemeId;
    }

    public List<Object> getReceiveChannelCodes() {
        return receiveChannelCodes;
    }

    public void setReceiveChannelCodes(List<Object> receiveChannelCodes) {
        this.receiveChannelCodes = receiveChannelCodes;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public Integer getCouponGiveRule() {
        return couponGiveRule;
    }

    public void setCouponGiveRule(Integer couponGiveRule) {
        this.couponGiveRule = couponGiveRule;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(Date usedTime) {
        this.usedTime = usedTime;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getCellNo() {
        return cellNo;
    }

    public void setCellNo(String cellNo) {
        this.cellNo = cellNo;
    }

    public Date getBindTime() {
        return bindTime;
    }

    public void setBindTime(Date bindTime) {
        this.bindTime = bindTime;
    }

    public String getRedeemCode() {
        return redeemCode;
    }

    public void setRedeemCode(String redeemCode) {
        this.redeemCode = redeemCode;
    }

    public Integer getRedeemCodeType() {
        return redeemCodeType;
    }

    public void setRedeemCodeType(Integer redeemCodeType) {
        this.redeemCodeType = redeemCodeType;
    }

    public String getBindTel() {
        return bindTel;
    }

    public void setBindTel(String bindTel) {
        this.bindTel = bindTel;
    }

    public String getMktChannelCode() {
        return mktChannelCode;
    }

    public void setMktChannelCode(String mktChannelCode) {
        this.mktChannelCode = mktChannelCode;
    }

    public String getCouponGiveRuleStr() {
        return couponGiveRuleStr;
    }

    public void setCouponGiveRuleStr(String couponGiveRuleStr) {
        this.couponGiveRuleStr = couponGiveRuleStr;
    }

    public String getEffectiveTimeStr() {
        return effectiveTimeStr;
    }

    public void setEffectiveTimeStr(String effectiveTimeStr) {
        this.effectiveTimeStr = effectiveTimeStr;
    }

    public String getWechantHeadPicUrl() {
        return wechantHeadPicUrl;
    }

    public void setWechantHeadPicUrl(String wechantHeadPicUrl) {
        this.wechantHeadPicUrl = wechantHeadPicUrl;
    }

    public String getGuideIdentityCardName() {
        return guideIdentityCardName;
    }

    public void setGuideIdentityCardName(String guideIdentityCardName) {
        this.guideIdentityCardName = guideIdentityCardName;
    }
}
