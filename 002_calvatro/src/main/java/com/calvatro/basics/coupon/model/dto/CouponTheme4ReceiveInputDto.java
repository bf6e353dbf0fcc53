/*
 * Gathers the filters for a request about receiving coupon themes. These cover the user and
 * merchant, the theme ids, the store, product, doctor and merchant id lists, paging, display and
 * service types, and a list of team and disease center entries. It holds no logic: each getter
 * returns the stored reference and each setter overwrites it, so a list passed in is shared with
 * the caller, not copied. Apart from the two boolean flags, which default to false, every field
 * starts as null. Nothing here supplies paging defaults, unlike the getStartItem helpers of
 * CouponInfoInputDTO and CouponInputDto.
 */
package com.calvatro.basics.coupon.model.dto;

import com.calvatro.basics.coupon.model.dto.input.TeamDiseaseCenterDTO;
import java.io.Serializable;
import java.util.List;
import ody.soa.promotion.request.UserInfoDTO;

public class CouponTheme4ReceiveInputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channelCode;
    private Long userId;
    private Long merchantId;
    /**
     * Theme ids travel as strings here, while the other id lists hold Long values, so a caller
     * comparing them must convert one side.
     */
    private List<String> couponThemeIds;
    private Integer limitFlag;
    /**
     * A primitive boolean, so an unset flag reads as false and is never null; its getter follows
     * the JavaBeans isDirectReceive form.
     */
    private boolean directReceive;
    /**
     * Both this list of store ids and the single storeId below exist; nothing in this class keeps
     * them consistent or prefers one over the other.
     */
    private List<Long> storeIdList;
    private Integer themeType;
    private List<Long> mpIds;
    private List<Long> docterIds;
    private Long productRange;
    private List<Long> merchantIdList;
    private Integer source;
    /**
     * The page number and size are plain wrappers with no default or lower bound, so a consumer
     * must handle null itself.
     */
    private Integer pageNo;
    private Integer pageSize;
    private boolean needDetail;
    /**
     * Typed with ody.soa.promotion.request.UserInfoDTO, a class from an external promotion
     * package.
     */
    private UserInfoDTO userInfoDTO;
    private Integer platformId;
    private Long storeId;
    /**
     * The elements are the same-package TeamDiseaseCenterDTO, not the ody.soa.promotion.request
     * class of the same simple name that CouponMerchantProductDTO uses, so values cannot move
     * between the two without conversion.
     */
    private List<TeamDiseaseCenterDTO> teamDiseaseCenterList;
    private String frontDisplayType;
    private Integer couponServiceType;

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

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public List<String> getCouponThemeIds() {
        return couponThemeIds;
    }

    public void setCouponThemeIds(List<String> couponThemeIds) {
        this.couponThemeIds = couponThemeIds;
    }

    public Integer getLimitFlag() {
        return limitFlag;
    }

    public void setLimitFlag(Integer limitFlag) {
        this.limitFlag = limitFlag;
    }

    public boolean isDirectReceive() {
        return directReceive;
    }

    public void setDirectReceive(boolean directReceive) {
        this.directReceive = directReceive;
    }

    public List<Long> getStoreIdList() {
        return storeIdList;
    }

    public void setStoreIdList(List<Long> storeIdList) {
        this.storeIdList = storeIdList;
    }

    public Integer getThemeType() {
        return themeType;
    }

    public void setThemeType(Integer themeType) {
        this.themeType = themeType;
    }

    public List<Long> getMpIds() {
        return mpIds;
    }

    public void setMpIds(List<Long> mpIds) {
        this.mpIds = mpIds;
    }

    public List<Long> getDocterIds() {
        return docterIds;
    }

    public void setDocterIds(List<Long> docterIds) {
        this.docterIds = docterIds;
    }

    public Long getProductRange() {
        return productRange;
    }

    public void setProductRange(Long productRange) {
        this.productRange = productRange;
    }

    public List<Long> getMerchantIdList() {
        return merchantIdList;
    }

    public void setMerchantIdList(List<Long> merchantIdList) {
        this.merchantIdList = merchantIdList;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isNeedDetail() {
        return needDetail;
    }

    public void setNeedDetail(boolean needDetail) {
        this.needDetail = needDetail;
    }

    public UserInfoDTO getUserInfoDTO() {
        return userInfoDTO;
    }

    public void setUserInfoDTO(UserInfoDTO userInfoDTO) {
        this.userInfoDTO = userInfoDTO;
    }

    public Integer getPlatformId() {
        return platformId;
    }

    public void setPlatformId(Integer platformId) {
        this.platformId = platformId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public List<TeamDiseaseCenterDTO> getTeamDiseaseCenterList() {
        return teamDiseaseCenterList;
    }

    public void setTeamDiseaseCenterList(List<TeamDiseaseCenterDTO> teamDiseaseCenterList) {
        this.teamDiseaseCenterList = teamDiseaseCenterList;
    }

    public String getFrontDisplayType() {
        return frontDisplayType;
    }

    public void setFrontDisplayType(String frontDisplayType) {
        this.frontDisplayType = frontDisplayType;
    }

    public Integer getCouponServiceType() {
        return couponServiceType;
    }

    public void setCouponServiceType(Integer couponServiceType) {
        this.couponServiceType = couponServiceType;
    }
}
