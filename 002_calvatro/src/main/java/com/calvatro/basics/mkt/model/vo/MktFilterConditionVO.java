/*
 * Gathers the conditions used to filter marketing data: user, scope, channel, platform, company,
 * member type and level, page config type, purchase id and SKU promotion ids, together with a user
 * identity DTO.
 */
package com.calvatro.basics.mkt.model.vo;

import com.calvatro.basics.common.model.facade.user.dto.UserIdentityInfoOutputDTO;
import java.io.Serializable;
import java.util.List;

public class MktFilterConditionVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * An Integer, so an unset scope stays null rather than 0.
     */
    private Integer userScope;
    private String channelCode;
    private Long userId;
    private Integer pageConfigType;
    /**
     * A primitive boolean, so it defaults to false and is never null; its getter follows the
     * is-prefix bean convention.
     */
    private boolean filterCouponByMember;
    private Integer platform;
    /**
     * A boxed Boolean that may be null; use it in an if only after a null check, since unboxing
     * null throws NullPointerException.
     */
    private Boolean couponTheme;
    /**
     * The getter and setter share the list by reference; it is null until set.
     */
    private List<Long> skuPromotionIdList;
    /**
     * A boxed Long; compare it with equals, not ==, since two equal Longs need not be the same
     * object.
     */
    private Long purchaseId;
    private Long companyId;
    /**
     * A plain code string; nothing here checks it against memberLevelCode.
     */
    private String memberTypeCode;
    private String memberLevelCode;
    /**
     * Stored by reference; the DTO's own fields are not copied.
     */
    private UserIdentityInfoOutputDTO userIdentityInfoOutputDTO;

    public Integer getUserScope() {
        return userScope;
    }

    public void setUserScope(Integer userScope) {
        this.userScope = userScope;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getPageConfigType() {
        return pageConfigType;
    }

    public void setPageConfigType(Integer pageConfigType) {
        this.pageConfigType = pageConfigType;
    }

    public boolean isFilterCouponByMember() {
        return filterCouponByMember;
    }

    public void setFilterCouponByMember(boolean filterCouponByMember) {
        this.filterCouponByMember = filterCouponByMember;
    }

    public Integer getPlatform() {
        return platform;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }

    /**
     * Named get rather than is because the field is a boxed Boolean, and JavaBeans introspection
     * accepts the is-prefix only for primitive boolean.
     */
    public Boolean getCouponTheme() {
        return couponTheme;
    }

    public void setCouponTheme(Boolean couponTheme) {
        this.couponTheme = couponTheme;
    }

    public List<Long> getSkuPromotionIdList() {
        return skuPromotionIdList;
    }

    public void setSkuPromotionIdList(List<Long> skuPromotionIdList) {
        this.skuPromotionIdList = skuPromotionIdList;
    }

    public Long getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(Long purchaseId) {
        this.purchaseId = purchaseId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getMemberTypeCode() {
        return memberTypeCode;
    }

    public void setMemberTypeCode(String memberTypeCode) {
        this.memberTypeCode = memberTypeCode;
    }

    public String getMemberLevelCode() {
        return memberLevelCode;
    }

    public void setMemberLevelCode(String memberLevelCode) {
        this.memberLevelCode = memberLevelCode;
    }

    public UserIdentityInfoOutputDTO getUserIdentityInfoOutputDTO() {
        return userIdentityInfoOutputDTO;
    }

    public void setUserIdentityInfoOutputDTO(UserIdentityInfoOutputDTO userIdentityInfoOutputDTO) {
        this.userIdentityInfoOutputDTO = userIdentityInfoOutputDTO;
    }
}
