/*
 * Carries the limit and count figures for one promotion and one mpId as a mutable, serializable
 * bean with no logic. Every field is a boxed wrapper that starts out null. Each getter returns
 * exactly what the matching setter last stored. Nothing checks range, sign or consistency between
 * the numbers.
 */
package com.calvatro.basics.promotion.model.dto.output;

import java.io.Serializable;

public class PromotionLimitDTO implements Serializable {
    /**
     * Fixed explicitly, so adding or removing a field does not change the serialized class
     * version. Fields absent from an older stream read back as null instead of failing with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The count fields are independent. For example, buyNum may exceed limitNum or totalLimitNum
     * without any error here, so any comparison between them has to happen in the caller.
     */
    private Integer allSaleCount;
    private Integer buyNum;
    private Integer individualLimitNum;
    private Integer limitNum;
    private Long mpId;
    private Integer orderLimit;
    /**
     * Boxed Boolean, so it has three states: true, false and null. Using it directly in an if, or
     * unboxing it, throws NullPointerException while it is still unset.
     */
    private Boolean over;
    private Integer overLimitNum;
    private Integer overLimitType;
    private Long promotionId;
    private Integer totalLimitNum;
    private Integer type;

    public Integer getAllSaleCount() {
        return allSaleCount;
    }

    public void setAllSaleCount(Integer allSaleCount) {
        this.allSaleCount = allSaleCount;
    }

    public Integer getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(Integer buyNum) {
        this.buyNum = buyNum;
    }

    public Integer getIndividualLimitNum() {
        return individualLimitNum;
    }

    public void setIndividualLimitNum(Integer individualLimitNum) {
        this.individualLimitNum = individualLimitNum;
    }

    public Integer getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(Integer limitNum) {
        this.limitNum = limitNum;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Integer getOrderLimit() {
        return orderLimit;
    }

    public void setOrderLimit(Integer orderLimit) {
        this.orderLimit = orderLimit;
    }

    public Boolean getOver() {
        return over;
    }

    public void setOver(Boolean over) {
        this.over = over;
    }

    public Integer getOverLimitNum() {
        return overLimitNum;
    }

    public void setOverLimitNum(Integer overLimitNum) {
        this.overLimitNum = overLimitNum;
    }

    public Integer getOverLimitType() {
        return overLimitType;
    }

    public void setOverLimitType(Integer overLimitType) {
        this.overLimitType = overLimitType;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Integer getTotalLimitNum() {
        return totalLimitNum;
    }

    public void setTotalLimitNum(Integer totalLimitNum) {
        this.totalLimitNum = totalLimitNum;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}
