/*
 * Serializable store product view. It carries the product and merchant ids, name and subtitle,
 * main picture, a medical type code, the taxed sale price, a weight and a list of single-product
 * attribute values. All fields are plain nullable get/set pairs, and nothing is derived or
 * validated.
 */
package com.calvatro.basics.common.model.facade.product.dto;

import com.calvatro.basics.promotion.model.vo.SingleProductAttrVO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A store product as the product service gives it.
 */
public class MerchantProductOutDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long mpId;
    private Long merchantId;
    private String chineseName;
    private String subtitle;
    private String mainPictureUrl;
    /**
     * An Integer code whose meaning is not fixed here; it is null when unset.
     */
    private Integer medicalType;
    /**
     * Price and weight are exact BigDecimal values. Compare them with compareTo, because equals
     * also weighs scale.
     */
    private BigDecimal salePriceWithTax;
    private BigDecimal weight;
    /**
     * The setter keeps the passed list itself rather than a copy, so later edits to that list show
     * through getAttrValueList.
     */
    private List<SingleProductAttrVO> attrValueList;

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getMainPictureUrl() {
        return mainPictureUrl;
    }

    public void setMainPictureUrl(String mainPictureUrl) {
        this.mainPictureUrl = mainPictureUrl;
    }

    public Integer getMedicalType() {
        return medicalType;
    }

    public void setMedicalType(Integer medicalType) {
        this.medicalType = medicalType;
    }

    public BigDecimal getSalePriceWithTax() {
        return salePriceWithTax;
    }

    public void setSalePriceWithTax(BigDecimal salePriceWithTax) {
        this.salePriceWithTax = salePriceWithTax;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public List<SingleProductAttrVO> getAttrValueList() {
        return attrValueList;
    }

    public void setAttrValueList(List<SingleProductAttrVO> attrValueList) {
        this.attrValueList = attrValueList;
    }
}
