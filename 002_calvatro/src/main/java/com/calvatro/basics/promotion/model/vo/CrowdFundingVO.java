/*
 * Describes one price tier as a start count, an end count and a promotion price. The class does
 * not check that startNum is at most endNum; a tier set as 10 to 5 is stored exactly as given.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class CrowdFundingVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer endNum;
    private BigDecimal promotionPrice;
    private Integer startNum;

    public Integer getEndNum() {
        return endNum;
    }

    public void setEndNum(Integer endNum) {
        this.endNum = endNum;
    }

    public BigDecimal getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(BigDecimal promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public Integer getStartNum() {
        return startNum;
    }

    public void setStartNum(Integer startNum) {
        this.startNum = startNum;
    }

}
