/*
 * Holds a paging request for the coupon themes of one gift pack, optionally narrowed by a coupon
 * name. Unlike GiftPackInputDTO, it computes no offset, so the consumer derives one from
 * currentPage and itemsPerPage.
 */
package com.calvatro.basics.giftpack.model.dto;

import java.io.Serializable;

public class GiftPackCouponThemeInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Neither paging value is defaulted or clamped here. A null or zero page reaches the consumer
     * unchanged.
     */
    private Integer itemsPerPage;
    private Integer currentPage;
    private Long giftPackId;
    private String couponName;

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Long getGiftPackId() {
        return giftPackId;
    }

    public void setGiftPackId(Long giftPackId) {
        this.giftPackId = giftPackId;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }
}
