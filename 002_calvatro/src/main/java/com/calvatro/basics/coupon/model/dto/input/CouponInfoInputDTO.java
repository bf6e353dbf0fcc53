/*
 * Carries a coupon lookup by user, user id list, coupon codes, channel and status list, with
 * paging whose row offset getStartItem derives.
 */
package com.calvatro.basics.coupon.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class CouponInfoInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long userId;
    private Integer itemsPerPage;
    private List<String> couponCodes;
    private List<Long> userIds;
    private String channelCode;
    private List<Integer> couponStatus;
    private Integer currentPage;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public List<String> getCouponCodes() {
        return couponCodes;
    }

    public void setCouponCodes(List<String> couponCodes) {
        this.couponCodes = couponCodes;
    }

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public List<Integer> getCouponStatus() {
        return couponStatus;
    }

    public void setCouponStatus(List<Integer> couponStatus) {
        this.couponStatus = couponStatus;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }


    /** Offset of the page's first row: (currentPage - 1) * itemsPerPage, pages counted from 1 (default 1 and 10). */
    public Integer getStartItem() {
        // The null test comes first so that the short-circuit || never unboxes a null currentPage;
        // a page of 0 or below is treated as page 1.
        int page = currentPage == null || currentPage < 1 ? 1 : currentPage;
        // Only null is replaced by 10; a page size of 0 gives an offset of 0 on every page.
        int size = itemsPerPage == null ? 10 : itemsPerPage;
        // For example, currentPage 3 and itemsPerPage 20 give (3 - 1) * 20 = 40, while both null
        // give 0.
        return (page - 1) * size;
    }
}
