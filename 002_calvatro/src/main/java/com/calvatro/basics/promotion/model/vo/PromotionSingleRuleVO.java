/*
 * Carries the settings one product gets under a promotion: product and mp ids, series parent ids,
 * company, promotional price, availability, type codes, presale times and a list of
 * CommissonRuleVO entries. Every accessor is a direct field read or write. Conversions, defaults
 * and consistency between fields are left to the code that fills the object.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class PromotionSingleRuleVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The list is kept by reference, so adding to the list returned by the getter changes this
     * object.
     */
    private List<CommissonRuleVO> agentList;
    /**
     * childSeriesParentId and seriesParentId are stored independently, and neither is derived from
     * the other.
     */
    private Long childSeriesParentId;
    private Long companyId;
    private Integer isAvailable;
    private Long mpId;
    /**
     * Presale times are Strings, not Dates, so no parsing or format check happens here. A
     * malformed value is kept as is and fails only where some caller parses it.
     */
    private String presellDeliveryTime;
    private String presellEndTime;
    private String presellStartTime;
    private Long productId;
    /**
     * The price is an exact decimal and is null when unset. BigDecimal equals also compares scale,
     * so use compareTo for price checks.
     */
    private BigDecimal promPrice;
    private Long promotionId;
    /**
     * promotionType, type and typeOfProduct are three separate Integer codes, and setting one does
     * not affect the others.
     */
    private Integer promotionType;
    private Long seriesParentId;
    private Integer type;
    private Integer typeOfProduct;

    public List<CommissonRuleVO> getAgentList() {
        return agentList;
    }

    public void setAgentList(List<CommissonRuleVO> agentList) {
        this.agentList = agentList;
    }

    public Long getChildSeriesParentId() {
        return childSeriesParentId;
    }

    public void setChildSeriesParentId(Long childSeriesParentId) {
        this.childSeriesParentId = childSeriesParentId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public String getPresellDeliveryTime() {
        return presellDeliveryTime;
    }

    public void setPresellDeliveryTime(String presellDeliveryTime) {
        this.presellDeliveryTime = presellDeliveryTime;
    }

    public String getPresellEndTime() {
        return presellEndTime;
    }

    public void setPresellEndTime(String presellEndTime) {
        this.presellEndTime = presellEndTime;
    }

    public String getPresellStartTime() {
        return presellStartTime;
    }

    public void setPresellStartTime(String presellStartTime) {
        this.presellStartTime = presellStartTime;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public BigDecimal getPromPrice() {
        return promPrice;
    }

    public void setPromPrice(BigDecimal promPrice) {
        this.promPrice = promPrice;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Integer getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(Integer promotionType) {
        this.promotionType = promotionType;
    }

    public Long getSeriesParentId() {
        return seriesParentId;
    }

    public void setSeriesParentId(Long seriesParentId) {
        this.seriesParentId = seriesParentId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getTypeOfProduct() {
        return typeOfProduct;
    }

    public void setTypeOfProduct(Integer typeOfProduct) {
        this.typeOfProduct = typeOfProduct;
    }

}
