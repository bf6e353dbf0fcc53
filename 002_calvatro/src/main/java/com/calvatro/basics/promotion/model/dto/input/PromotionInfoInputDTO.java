/*
 * Holds a list of promotion ids with the paging values startItem and itemsPerPage for one
 * serializable request, and passes them through without bounds checks.
 */
package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class PromotionInfoInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both paging fields are Integer, so they are null until set. They may hold zero or negative
     * values, because nothing here validates them.
     */
    private Integer itemsPerPage;
    private List<Long> promotionIds;
    private Integer startItem;

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public List<Long> getPromotionIds() {
        return promotionIds;
    }

    public void setPromotionIds(List<Long> promotionIds) {
        this.promotionIds = promotionIds;
    }

    public Integer getStartItem() {
        return startItem;
    }

    public void setStartItem(Integer startItem) {
        this.startItem = startItem;
    }

}
