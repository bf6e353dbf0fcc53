/*
 * Serializable bean of nine nullable fields with plain getters and setters. Its userId, companyId,
 * themeId and isDeleted fields carry the property names that CouponUserRulePOExample filters on.
 */
package com.calvatro.basics.coupon.model.po;

import java.io.Serializable;
import java.util.Date;

public class CouponUserRulePO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * userDrawLimit and drawedCoupons are separate nullable Integers, and nothing here checks one
     * against the other. A comparison such as drawedCoupons < userDrawLimit unboxes both values
     * and throws NullPointerException if either is unset.
     */
    private Integer userDrawLimit;
    private Integer drawedCoupons;
    private Long id;
    private Long userId;
    private Long companyId;
    private Long themeId;
    private Date lastDrawTime;
    private Integer isDeleted;
    private Integer source;

    public Integer getUserDrawLimit() {
        return userDrawLimit;
    }

    public void setUserDrawLimit(Integer userDrawLimit) {
        this.userDrawLimit = userDrawLimit;
    }

    public Integer getDrawedCoupons() {
        return drawedCoupons;
    }

    public void setDrawedCoupons(Integer drawedCoupons) {
        this.drawedCoupons = drawedCoupons;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

    /**
     * Returns the stored Date instance itself, so changing it through the caller changes
     * lastDrawTime here as well.
     */
    public Date getLastDrawTime() {
        return lastDrawTime;
    }

    public void setLastDrawTime(Date lastDrawTime) {
        this.lastDrawTime = lastDrawTime;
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
}
