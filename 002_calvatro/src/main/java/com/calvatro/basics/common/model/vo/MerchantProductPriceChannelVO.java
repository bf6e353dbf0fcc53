/*
 * Holds the prices of one store product in a channel: sale price with tax, market price,
 * recommended retail price and purchase price with tax, each a BigDecimal that is null until set.
 */
package com.calvatro.basics.common.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Prices of a store product in a channel.
 */
public class MerchantProductPriceChannelVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Compare these prices with compareTo, not equals. BigDecimal.equals also compares scale, so
     * 10.0 and 10.00 are not equal there, while compareTo returns 0 for them.
     */
    private BigDecimal salePriceWithTax;
    private BigDecimal marketPrice;
    private BigDecimal recommendRetailPrice;
    private BigDecimal purchasePriceWithTax;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public BigDecimal getSalePriceWithTax() {
        return salePriceWithTax;
    }

    public void setSalePriceWithTax(BigDecimal salePriceWithTax) {
        this.salePriceWithTax = salePriceWithTax;
    }

    public BigDecimal getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(BigDecimal marketPrice) {
        this.marketPrice = marketPrice;
    }

    public BigDecimal getRecommendRetailPrice() {
        return recommendRetailPrice;
    }

    public void setRecommendRetailPrice(BigDecimal recommendRetailPrice) {
        this.recommendRetailPrice = recommendRetailPrice;
    }

    public BigDecimal getPurchasePriceWithTax() {
        return purchasePriceWithTax;
    }

    public void setPurchasePriceWithTax(BigDecimal purchasePriceWithTax) {
        this.purchasePriceWithTax = purchasePriceWithTax;
    }
}
