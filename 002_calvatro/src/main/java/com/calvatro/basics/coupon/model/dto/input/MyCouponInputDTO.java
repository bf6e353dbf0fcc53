/*
 * Carries query inputs about a user's coupons. These cover identifying values (user id, cell
 * number, coupon code, coupon ids), filters (status, platform, channel, deduction type, merchant)
 * and paging. Every field is nullable except directReceive, which defaults to false. Setters store
 * values as given and getters return the same references, so the class adds no rules of its own.
 */
package com.calvatro.basics.coupon.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class MyCouponInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long userId;
    /**
     * cellNo and couponCode are plain Strings, with no format, length or emptiness check here.
     */
    private String cellNo;
    private String couponCode;
    /**
     * Primitive boolean, so an unset flag reads as false, and mappers see it through
     * isDirectReceive.
     */
    private boolean directReceive;
    private List<Long> couponIds;
    private Integer couponStatus;
    /**
     * pageSize and pageNo are stored as given, with no default, minimum or zero check. Whether
     * numbering starts at zero or one is not fixed by this class.
     */
    private Integer pageSize;
    private Integer pageNo;
    private Integer platformId;
    private String channelCode;
    private Integer couponDeductionType;
    /**
     * merchantId and merchantIds can both be set; this class keeps them independent.
     */
    private Long merchantId;
    private List<Long> merchantIds;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getCellNo() {
        return cellNo;
    }

    public void setCellNo(String cellNo) {
        this.cellNo = cellNo;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public boolean isDirectReceive() {
        return directReceive;
    }

    public void setDirectReceive(boolean directReceive) {
        this.directReceive = directReceive;
    }

    public List<Long> getCouponIds() {
        return couponIds;
    }

    public void setCouponIds(List<Long> couponIds) {
        this.couponIds = couponIds;
    }

    public Integer getCouponStatus() {
        return couponStatus;
    }

    public void setCouponStatus(Integer couponStatus) {
        this.couponStatus = couponStatus;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getPlatformId() {
        return platformId;
    }

    public void setPlatformId(Integer platformId) {
        this.platformId = platformId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Integer getCouponDeductionType() {
        return couponDeductionType;
    }

    public void setCouponDeductionType(Integer couponDeductionType) {
        this.couponDeductionType = couponDeductionType;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public List<Long> getMerchantIds() {
        return merchantIds;
    }

    public void setMerchantIds(List<Long> merchantIds) {
        this.merchantIds = merchantIds;
    }
}
