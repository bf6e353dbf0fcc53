/*
 * A serializable request that pairs one set of pricing and limit values (promotion price,
 * individual and total limits, level, common-price flag, rule id, selection type) with a list of
 * SelectionProductRequestVO items. Those items declare fields with the same names, so values can
 * be set at both levels. This class does not copy or check anything between them.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SelectionProductReq implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer individualLimit;
    /**
     * A Boolean whose name starts with "is". The accessors are getIsCommonPrice and
     * setIsCommonPrice, so bean introspection reports the property as isCommonPrice, and the value
     * may be null.
     */
    private Boolean isCommonPrice;
    private Integer level;
    /**
     * BigDecimal holds the promotional price as an exact decimal; it is null when unset.
     */
    private BigDecimal promPrice;
    private Long promotionRuleId;
    private List<SelectionProductRequestVO> querySelectionProductList;
    private Integer selectionType;
    /**
     * No check here that individualLimit is at most totalLimit; either limit may also be null.
     */
    private Integer totalLimit;

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public Boolean getIsCommonPrice() {
        return isCommonPrice;
    }

    public void setIsCommonPrice(Boolean isCommonPrice) {
        this.isCommonPrice = isCommonPrice;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public BigDecimal getPromPrice() {
        return promPrice;
    }

    public void setPromPrice(BigDecimal promPrice) {
        this.promPrice = promPrice;
    }

    public Long getPromotionRuleId() {
        return promotionRuleId;
    }

    public void setPromotionRuleId(Long promotionRuleId) {
        this.promotionRuleId = promotionRuleId;
    }

    public List<SelectionProductRequestVO> getQuerySelectionProductList() {
        return querySelectionProductList;
    }

    public void setQuerySelectionProductList(List<SelectionProductRequestVO> querySelectionProductList) {
        this.querySelectionProductList = querySelectionProductList;
    }

    public Integer getSelectionType() {
        return selectionType;
    }

    public void setSelectionType(Integer selectionType) {
        this.selectionType = selectionType;
    }

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
    }

}
