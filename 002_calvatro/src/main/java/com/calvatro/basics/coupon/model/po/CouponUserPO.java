/*
 * Serializable bean of fourteen nullable fields, each with a plain getter and setter and no
 * validation or other logic. Its field names match the property names that CouponUserPOExample's
 * Criteria passes with each column, such as cellNo for cell_no and deviceMac for device_mac.
 */
package com.calvatro.basics.coupon.model.po;

import java.io.Serializable;
import java.util.Date;

public class CouponUserPO implements Serializable {
    /**
     * A fixed serialVersionUID keeps the serialized class version the same when fields are added
     * or removed. Without it, Java derives the version from the class shape, and older serialized
     * instances then fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Wrapper types leave every field null until it is set. Unboxing an unset value into a
     * primitive, as in long id = getId(), throws NullPointerException.
     */
    private Long companyId;
    private Long userId;
    private String cellNo;
    private Long couponId;
    private Long couponThemeId;
    private Integer status;
    private Long id;
    private Date createTime;
    private Integer isDeleted;
    private Integer source;
    private Long createUserid;
    private Date updateTime;
    private String username;
    private String deviceMac;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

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

    public Long getCouponId() {
        return couponId;
    }

    public void setCouponId(Long couponId) {
        this.couponId = couponId;
    }

    public Long getCouponThemeId() {
        return couponThemeId;
    }

    public void setCouponThemeId(Long couponThemeId) {
        this.couponThemeId = couponThemeId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Returns the stored Date itself rather than a copy, so a caller that changes it also changes
     * this object's createTime. The setters likewise keep the caller's own Date instance.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }
}
