/*
 * Serializable row of a product list. It gathers a store product's ids, owner (merchant id and
 * name, store id and channel code), codes and names, picture and unit, type codes, medical fields,
 * category and brand, weight and taxed price. It also holds two nested lists: attributes as
 * MerchantProductListByPageAttributeOutDTO and specs as SpecVO. Every field is a plain nullable
 * get/set pair with no derived values, so readers must expect any of them to be unset.
 */
package com.calvatro.basics.common.model.facade.product.dto;

import com.calvatro.basics.common.model.facade.product.po.SpecVO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A store or merchant product as the product list gives it.
 */
public class MerchantProductListByPageOutDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Four Long ids, id, mpId, parentId and productId, are held side by side with no rule here
     * that links them. Each one may be null on its own.
     */
    private Long id;
    private Long mpId;
    private Long parentId;
    private Long productId;
    private Long merchantId;
    private String merchantName;
    private Long storeId;
    private String channelCode;
    /**
     * code and barcode are distinct strings, and neither is checked here for format or uniqueness.
     */
    private String code;
    private String barcode;
    /**
     * Names in the two languages are held apart, so either one may be null while the other is set.
     */
    private String chineseName;
    private String englishName;
    private String subtitle;
    private String mainPictureUrl;
    private String mainUnitName;
    /**
     * type and typeOfProduct are two separate Integer codes. MerchantProductTypeEnum maps the
     * numbers 1 to 6 to product kinds, but nothing in this class ties either field to it.
     */
    private Integer type;
    private Integer typeOfProduct;
    /**
     * The medical fields are plain values with no check between them. For example, a disease text
     * may be set while medicalType is null.
     */
    private Integer medicalType;
    private String medicalTargetDisease;
    private String instructions;
    /**
     * Category comes as an id and a name, while brand comes as a name only. No lookup happens
     * here, so each name is whatever the producer wrote.
     */
    private Long categoryId;
    private String categoryName;
    private String brandName;
    /**
     * This class gives grossWeight no unit; BigDecimal keeps it exact.
     */
    private BigDecimal grossWeight;
    /**
     * The taxed sale price is an exact BigDecimal. Compare prices with compareTo, since equals
     * treats 10.0 and 10.00 as different.
     */
    private BigDecimal salePriceWithTax;
    /**
     * Both setters store the passed list by reference, so later changes to that list show here.
     * Null means unset, which is not the same as an empty list.
     */
    private List<MerchantProductListByPageAttributeOutDTO> attributeList;
    private List<SpecVO> specList;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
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

    public String getMainUnitName() {
        return mainUnitName;
    }

    public void setMainUnitName(String mainUnitName) {
        this.mainUnitName = mainUnitName;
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

    public Integer getMedicalType() {
        return medicalType;
    }

    public void setMedicalType(Integer medicalType) {
        this.medicalType = medicalType;
    }

    public String getMedicalTargetDisease() {
        return medicalTargetDisease;
    }

    public void setMedicalTargetDisease(String medicalTargetDisease) {
        this.medicalTargetDisease = medicalTargetDisease;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public BigDecimal getGrossWeight() {
        return grossWeight;
    }

    public void setGrossWeight(BigDecimal grossWeight) {
        this.grossWeight = grossWeight;
    }

    public BigDecimal getSalePriceWithTax() {
        return salePriceWithTax;
    }

    public void setSalePriceWithTax(BigDecimal salePriceWithTax) {
        this.salePriceWithTax = salePriceWithTax;
    }

    public List<MerchantProductListByPageAttributeOutDTO> getAttributeList() {
        return attributeList;
    }

    public void setAttributeList(List<MerchantProductListByPageAttributeOutDTO> attributeList) {
        this.attributeList = attributeList;
    }

    public List<SpecVO> getSpecList() {
        return specList;
    }

    public void setSpecList(List<SpecVO> specList) {
        this.specList = specList;
    }
}
