/*
 * A serializable carrier for one product: its mpId, name, picture URL, an activity id, and two
 * prices, price and promotionPrice. Getters and setters are plain field access with no checks, so
 * any of these values may be null.
 */
package com.calvatro.basics.cut.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductVO implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long mpId;
    private String name;
    private String picUrl;
    /**
     * Both prices are BigDecimal, so amounts keep exact decimal digits instead of being rounded as
     * binary floating point would.
     */
    private BigDecimal promotionPrice;
    private Long activityId;
    private BigDecimal price;

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public BigDecimal getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(BigDecimal promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }
}
