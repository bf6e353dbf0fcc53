/*
 * Serializable bean describing one entry keyed by mpId. It holds the entry's name, picture, a
 * regular price and promPrice, a disabled marker, the promotion and rule ids, and lists of
 * AttributeNameVO and ProductInfoVO. Setters store the given reference and getters return it
 * unchanged, so lists passed in remain shared with the caller.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SingleMpInfoVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Elements must be serializable for Java serialization of this bean to succeed; a null list
     * and an empty list are both kept exactly as given.
     */
    private List<AttributeNameVO> attributes;
    private List<ProductInfoVO> childProductList;
    /**
     * An Integer marker rather than a boolean, so null is possible; check for null before unboxing
     * and compare with equals.
     */
    private Integer disabled;
    private Long mpId;
    private String mpName;
    private String picUrl;
    private BigDecimal price;
    /**
     * Kept beside price with no code linking the two. Compare them with compareTo, since
     * BigDecimal equals also checks scale.
     */
    private BigDecimal promPrice;
    private Long promotionId;
    private Long promotionRuleId;

    public List<AttributeNameVO> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<AttributeNameVO> attributes) {
        this.attributes = attributes;
    }

    public List<ProductInfoVO> getChildProductList() {
        return childProductList;
    }

    public void setChildProductList(List<ProductInfoVO> childProductList) {
        this.childProductList = childProductList;
    }

    public Integer getDisabled() {
        return disabled;
    }

    public void setDisabled(Integer disabled) {
        this.disabled = disabled;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public String getMpName() {
        return mpName;
    }

    public void setMpName(String mpName) {
        this.mpName = mpName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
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

    public Long getPromotionRuleId() {
        return promotionRuleId;
    }

    public void setPromotionRuleId(Long promotionRuleId) {
        this.promotionRuleId = promotionRuleId;
    }

}
