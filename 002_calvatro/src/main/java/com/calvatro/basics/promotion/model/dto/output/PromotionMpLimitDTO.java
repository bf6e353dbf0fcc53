/*
 * Holds per-mpId limit data for a promotion: price, sold count, total limit, series parent and
 * theme ids, and a product type code. It is a mutable serializable bean whose getters return the
 * stored values unchanged.
 */
package com.calvatro.basics.promotion.model.dto.output;

import java.io.Serializable;
import java.math.BigDecimal;

public class PromotionMpLimitDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal activityPrice;
    private Long mpId;
    private Long refThemeId;
    /**
     * Kept apart from totalLimit; nothing here subtracts the two or checks that this count stays
     * within totalLimit.
     */
    private Integer selledItems;
    private Long seriesParentId;
    private Integer totalLimit;
    /**
     * Boxed Integer code stored as given, with no set of allowed values enforced here.
     */
    private Integer typeOfProduct;

    public BigDecimal getActivityPrice() {
        return activityPrice;
    }

    public void setActivityPrice(BigDecimal activityPrice) {
        this.activityPrice = activityPrice;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getRefThemeId() {
        return refThemeId;
    }

    public void setRefThemeId(Long refThemeId) {
        this.refThemeId = refThemeId;
    }

    public Integer getSelledItems() {
        return selledItems;
    }

    public void setSelledItems(Integer selledItems) {
        this.selledItems = selledItems;
    }

    public Long getSeriesParentId() {
        return seriesParentId;
    }

    public void setSeriesParentId(Long seriesParentId) {
        this.seriesParentId = seriesParentId;
    }

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
    }

    public Integer getTypeOfProduct() {
        return typeOfProduct;
    }

    public void setTypeOfProduct(Integer typeOfProduct) {
        this.typeOfProduct = typeOfProduct;
    }

}
