/*
 * Mutable Serializable bean that gathers the inputs for one call: a merchant product list, user
 * identity fields, a channel code, doctor and team lists, a merchant, an area, a platform and
 * product ids. It has no logic of its own; each getter returns exactly the reference its setter
 * stored. Every field therefore starts as null and stays null until set, and callers may fill it
 * through the setters in any order.
 */
package com.calvatro.basics.coupon.model.dto.input;

import com.calvatro.basics.coupon.model.dto.input.CouponMerchantProductDTO;
import com.calvatro.basics.coupon.model.dto.input.TeamDiseaseCenterDTO;
import java.io.Serializable;
import java.util.List;
import ody.soa.promotion.request.UserInfoDTO;

public class UseCouponInputDTO implements Serializable {
    /**
     * The fixed version number stops Java serialization from rejecting copies written before a
     * field was added, but changing a field's type still makes reading old copies fail.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stored as given, not copied: if the caller later adds to or clears its list,
     * getMerchantProductList returns the changed list.
     */
    private List<CouponMerchantProductDTO> merchantProductList;
    /**
     * Boxed, so it may be null, and unboxing it into an int throws NullPointerException.
     */
    private Integer deductionType;
    private Long userId;
    private String channelCode;
    private List<Long> doctorIds;
    private List<TeamDiseaseCenterDTO> teamDiseaseCenterList;
    private Integer couponServiceType;
    private Long merchantId;
    private Integer areaCode;
    private String cellNo;
    /**
     * Serializing this bean also serializes this object, so writeObject fails with
     * NotSerializableException unless its class is Serializable.
     */
    private UserInfoDTO userInfoDTO;
    private Integer platform;
    private List<Long> mpIds;

    public List<CouponMerchantProductDTO> getMerchantProductList() {
        return merchantProductList;
    }

    public void setMerchantProductList(List<CouponMerchantProductDTO> merchantProductList) {
        this.merchantProductList = merchantProductList;
    }

    public Integer getDeductionType() {
        return deductionType;
    }

    public void setDeductionType(Integer deductionType) {
        this.deductionType = deductionType;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public List<Long> getDoctorIds() {
        return doctorIds;
    }

    public void setDoctorIds(List<Long> doctorIds) {
        this.doctorIds = doctorIds;
    }

    public List<TeamDiseaseCenterDTO> getTeamDiseaseCenterList() {
        return teamDiseaseCenterList;
    }

    public void setTeamDiseaseCenterList(List<TeamDiseaseCenterDTO> teamDiseaseCenterList) {
        this.teamDiseaseCenterList = teamDiseaseCenterList;
    }

    public Integer getCouponServiceType() {
        return couponServiceType;
    }

    public void setCouponServiceType(Integer couponServiceType) {
        this.couponServiceType = couponServiceType;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Integer getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(Integer areaCode) {
        this.areaCode = areaCode;
    }

    public String getCellNo() {
        return cellNo;
    }

    public void setCellNo(String cellNo) {
        this.cellNo = cellNo;
    }

    public UserInfoDTO getUserInfoDTO() {
        return userInfoDTO;
    }

    public void setUserInfoDTO(UserInfoDTO userInfoDTO) {
        this.userInfoDTO = userInfoDTO;
    }

    public Integer getPlatform() {
        return platform;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }

    public List<Long> getMpIds() {
        return mpIds;
    }

    public void setMpIds(List<Long> mpIds) {
        this.mpIds = mpIds;
    }
}
