/*
 * Serializable result of a cut-price step: current price, amount cut, remaining cut count, start
 * and end prices, and an Integer cutOver marker. Prices are BigDecimal, so compare them with
 * compareTo, because equals also compares scale and treats 10.0 and 10.00 as different.
 */
package com.calvatro.basics.cut.model.dto;

import java.io.Serializable;
import java.math.BigDecimal;

public class CutPriceDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal currentPrice;
    private BigDecimal cutDownPrice;
    /**
     * Boxed Integer held apart from the prices; this bean does not derive it from them.
     */
    private Integer remainCutTimes;
    private BigDecimal startPrice;
    private BigDecimal endPrice;
    /**
     * An Integer rather than a Boolean, so check it for null before any comparison.
     */
    private Integer cutOver;

    public BigDecimal getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(BigDecimal currentPrice) {
        this.currentPrice = currentPrice;
    }

    public BigDecimal getCutDownPrice() {
        return cutDownPrice;
    }

    public void setCutDownPrice(BigDecimal cutDownPrice) {
        this.cutDownPrice = cutDownPrice;
    }

    public Integer getRemainCutTimes() {
        return remainCutTimes;
    }

    public void setRemainCutTimes(Integer remainCutTimes) {
        this.remainCutTimes = remainCutTimes;
    }

    public BigDecimal getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(BigDecimal startPrice) {
        this.startPrice = startPrice;
    }

    public BigDecimal getEndPrice() {
        return endPrice;
    }

    public void setEndPrice(BigDecimal endPrice) {
        this.endPrice = endPrice;
    }

    public Integer getCutOver() {
        return cutOver;
    }

    public void setCutOver(Integer cutOver) {
        this.cutOver = cutOver;
    }
}
