/*
 * Carries a paged query by coupon theme and company: the theme id, the company id, a page number
 * and a page size. All four are wrappers with no defaults. Unlike CouponInfoInputDTO, it computes
 * no start offset, so callers translate pages into rows themselves.
 */
package com.calvatro.basics.coupon.model.dto.input;

import java.io.Serializable;

public class CouponDoctorDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long couponThemeId;
    private Long companyId;
    private Integer currentPage;
    private Integer itemsPerPage;

    public Long getCouponThemeId() {
        return couponThemeId;
    }

    public void setCouponThemeId(Long couponThemeId) {
        this.couponThemeId = couponThemeId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }
}
