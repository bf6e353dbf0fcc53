/*
 * Carries paging values, a user id and a list of ids for a gift-pack and coupon lookup. It does no
 * paging arithmetic, so the consumer turns currentPage and itemsPerPage into an offset.
 */
package com.calvatro.basics.giftpack.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class GiftPackAndCouponInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer currentPage;
    private Integer itemsPerPage;
    /**
     * Typed as List<Object>, so elements of any type are accepted and the consumer must cast or
     * convert each. The list is held by reference.
     */
    private List<Object> idsList;
    private Long userId;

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

    public List<Object> getIdsList() {
        return idsList;
    }

    public void setIdsList(List<Object> idsList) {
        this.idsList = idsList;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
