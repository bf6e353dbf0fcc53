/*
 * Describes one merchant product as shown inside a group purchase. It holds identifiers (mpId,
 * productId, merchantId, storeId, seriesId, brandId), display data (name, pictures, brand,
 * instructions, indication), attributes, specList, pricing and stock. GrouponInstOutputVO uses it
 * both for currentProductInfo and for each productInfo entry. Fields are independent with plain
 * accessors, so nothing keeps grouponPrice and salePrice, or num and stockNum, consistent.
 */
package com.calvatro.basics.patchgroupon.model.vo;

import com.calvatro.basics.common.model.facade.product.po.SpecVO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class MerchantProductVO implements Serializable {
    /**
     * Explicit id keeps the serialized version at 1 across compatible edits.
     */
    private static final long serialVersionUID = 1L;

    /**
     * num is an Integer distinct from stockNum, which is a Long; the class does not relate the
     * two.
     */
    private Integer num;
    private String picUrl;
    /**
     * grouponPrice and salePrice are both BigDecimal, so subtract gives an exact gap: 59.00 minus
     * 49.00 is 10.00.
     */
    private BigDecimal grouponPrice;
    private Long productId;
    private String name;
    private String brandPicUrl;
    private String brandName;
    private Long seriesId;
    private Long brandId;
    /**
     * The setter stores the caller's map without copying, so later edits to that map show through
     * getAttributes.
     */
    private Map<String,String> attributes;
    private String mpCode;
    private Long mpId;
    /**
     * Holds SpecVO entries from the common product facade package, stored by reference like the
     * other collections.
     */
    private List<SpecVO> specList;
    private Long stockNum;
    /**
     * canAreaSold is a Boolean with three states: true, false, and null when never set. Unboxing a
     * null into a primitive boolean throws a NullPointerException.
     */
    private Boolean canAreaSold;
    private Long merchantId;
    private BigDecimal salePrice;
    private Long storeId;
    /**
     * typeOfProduct and type are two separate Integer codes, and neither is defined here.
     */
    private Integer typeOfProduct;
    private Integer type;
    /**
     * instructions and indication are free text, carried without length or format checks.
     */
    private String instructions;
    private String indication;

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public BigDecimal getGrouponPrice() {
        return grouponPrice;
    }

    public void setGrouponPrice(BigDecimal grouponPrice) {
        this.grouponPrice = grouponPrice;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrandPicUrl() {
        return brandPicUrl;
    }

    public void setBrandPicUrl(String brandPicUrl) {
        this.brandPicUrl = brandPicUrl;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public Long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(Long seriesId) {
        this.seriesId = seriesId;
    }

    public Long getBrandId() {
        return brandId;
    }

    public void setBrandId(Long brandId) {
        this.brandId = brandId;
    }

    public Map<String,String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String,String> attributes) {
        this.attributes = attributes;
    }

    public String getMpCode() {
        return mpCode;
    }

    public void setMpCode(String mpCode) {
        this.mpCode = mpCode;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public List<SpecVO> getSpecList() {
        return specList;
    }

    public void setSpecList(List<SpecVO> specList) {
        this.specList = specList;
    }

    public Long getStockNum() {
        return stockNum;
    }

    public void setStockNum(Long stockNum) {
        this.stockNum = stockNum;
    }

    public Boolean getCanAreaSold() {
        return canAreaSold;
    }

    public void setCanAreaSold(Boolean canAreaSold) {
        this.canAreaSold = canAreaSold;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public BigDecimal getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(BigDecimal salePrice) {
        this.salePrice = salePrice;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Integer getTypeOfProduct() {
        return typeOfProduct;
    }

    public void setTypeOfProduct(Integer typeOfProduct) {
        this.typeOfProduct = typeOfProduct;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getIndication() {
        return indication;
    }

    public void setIndication(String indication) {
        this.indication = indication;
    }
}
