/*
 * Holds sale, stock and limit figures for a promotion item, with an exact BigDecimal price and
 * boxed counts and ids. It is a plain serializable bean: no value is derived from another, and
 * every field stays null until it is set.
 */
package com.calvatro.basics.promotion.model.dto.output;

import java.io.Serializable;
import java.math.BigDecimal;

public class PromotionLimitOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * BigDecimal keeps the price exact, but equals also compares scale. So 10.0 and 10.00 are not
     * equal under equals, while compareTo returns 0 for them.
     */
    private BigDecimal activityPrice;
    /**
     * Stored as given, not computed from totalLimit, saleCount, individualSaleCount or stockNum. A
     * caller that changes those fields must set this one as well, since nothing here keeps them in
     * step.
     */
    private Integer canSaleNum;
    private Integer individualLimit;
    private Integer individualSaleCount;
    private Long mpId;
    private Long promotionId;
    private Integer saleCount;
    private Long seriesParentId;
    private Integer stockNum;
    /**
     * Boxed Integer, so unboxing it in arithmetic or comparisons throws NullPointerException when
     * no value was set.
     */
    private Integer totalLimit;

    public BigDecimal getActivityPrice() {
        return activityPrice;
    }

    public void setActivityPrice(BigDecimal activityPrice) {
        this.activityPrice = activityPrice;
    }

    public Integer getCanSaleNum() {
        return canSaleNum;
    }

    public void setCanSaleNum(Integer canSaleNum) {
        this.canSaleNum = canSaleNum;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public Integer getIndividualSaleCount() {
        return individualSaleCount;
    }

    public void setIndividualSaleCount(Integer individualSaleCount) {
        this.individualSaleCount = individualSaleCount;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Integer getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(Integer saleCount) {
        this.saleCount = saleCount;
    }

    public Long getSeriesParentId() {
        return seriesParentId;
    }

    public void setSeriesParentId(Long seriesParentId) {
        this.seriesParentId = seriesParentId;
    }

    public Integer getStockNum() {
        return stockNum;
    }

    public void setStockNum(Integer stockNum) {
        this.stockNum = stockNum;
    }

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
    }

}
