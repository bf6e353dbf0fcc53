/*
 * Holds output values for one item: two ids, a startPrice and endPrice pair, a frontPromotionType
 * code and a time window. The setters store values as given, so the class keeps no order between
 * the two prices or the two dates. The Date objects stay shared with whoever set them.
 */
package com.calvatro.basics.cut.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class CutPriceSingleOutputVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long mpId;
    private Long id;
    /**
     * BigDecimal keeps exact decimal amounts; compare with compareTo, because equals treats 5.0
     * and 5.00 as different.
     */
    private BigDecimal startPrice;
    private BigDecimal endPrice;
    private Integer frontPromotionType;
    private Date startTime;
    private Date endTime;

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Integer getFrontPromotionType() {
        return frontPromotionType;
    }

    public void setFrontPromotionType(Integer frontPromotionType) {
        this.frontPromotionType = frontPromotionType;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
}
