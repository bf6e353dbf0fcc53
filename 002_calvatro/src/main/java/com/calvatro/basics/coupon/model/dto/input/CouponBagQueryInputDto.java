/*
 * Carries a gift pack id with a page number and page size for a paged query. No offset is derived
 * and no default applies, so unset values read as null and the caller turns pages into rows.
 */
package com.calvatro.basics.coupon.model.dto.input;

import java.io.Serializable;

public class CouponBagQueryInputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long giftPackId;
    private Integer currentPage;
    private Integer itemsPerPage;

    public Long getGiftPackId() {
        return giftPackId;
    }

    public void setGiftPackId(Long giftPackId) {
        this.giftPackId = giftPackId;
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
