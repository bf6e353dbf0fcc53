/*
 * Holds one picture record for a coupon theme as a serializable bean: ids, a type code, a resource
 * id and a picture URL, plus creator and updater audit fields and an isDeleted flag. Getters
 * return exactly what setters stored, and nothing is validated or derived.
 */
package com.calvatro.basics.coupon.model.po;

import java.io.Serializable;
import java.util.Date;

public class CouponPicturePO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer isDeleted;
    private Long companyId;
    /**
     * type is a bare Integer with no constants in this class, so its codes are whatever callers
     * store.
     */
    private Integer type;
    private Long id;
    private Long couponThemeId;
    /**
     * Creator and updater are each stored twice, as a numeric id and as a name. Nothing here keeps
     * createUsername in step with createUserid when either changes.
     */
    private Long createUserid;
    private String createUsername;
    /**
     * createTime and updateTime getters return the stored Date objects themselves, so changing a
     * returned Date changes this record.
     */
    private Date createTime;
    private Long updateUserid;
    private String updateUsername;
    private Date updateTime;
    /**
     * resourceId is a String while id is a Long. pictureUrl is stored separately, and neither
     * value is built from the other here.
     */
    private String resourceId;
    private String pictureUrl;

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCouponThemeId() {
        return couponThemeId;
    }

    public void setCouponThemeId(Long couponThemeId) {
        this.couponThemeId = couponThemeId;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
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

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}
