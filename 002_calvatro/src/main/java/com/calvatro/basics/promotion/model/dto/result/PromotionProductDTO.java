/*
 * Describes one product in a promotion: identifiers at barcode, product and merchant-product
 * level, a store id, a contentValue, a product type code, and count limits at individual, order,
 * merchant and store level. All accessors are plain pass-throughs, so no limit is checked against
 * another and any of them may be null.
 */
package com.calvatro.basics.promotion.model.dto.result;

import java.io.Serializable;
import java.math.BigDecimal;

public class PromotionProductDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String barcode;
    private Long barcodeId;
    /**
     * contentValue is a BigDecimal here, while PromotionGiftDetailDTO holds contentValue as an
     * Integer. Moving a value from here to there needs a conversion such as intValue, which drops
     * any fraction, so 2.5 becomes 2.
     */
    private BigDecimal contentValue;
    private Integer individualLimit;
    private Integer isCenterLimit;
    private Integer merchantLimit;
    private Long merchantMpId;
    private Long mpId;
    /**
     * orderLimit has no counterpart in ProductGiftInfoDTO, which otherwise carries the same
     * individual, center, merchant and store limit fields.
     */
    private Integer orderLimit;
    private Long storeId;
    private Integer storeLimit;
    /**
     * typeOfProduct is an Integer code; a switch on it unboxes the value and throws
     * NullPointerException when it is null.
     */
    private Integer typeOfProduct;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public Long getBarcodeId() {
        return barcodeId;
    }

    public void setBarcodeId(Long barcodeId) {
        this.barcodeId = barcodeId;
    }

    public BigDecimal getContentValue() {
        return contentValue;
    }

    public void setContentValue(BigDecimal contentValue) {
        this.contentValue = contentValue;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public Integer getIsCenterLimit() {
        return isCenterLimit;
    }

    public void setIsCenterLimit(Integer isCenterLimit) {
        this.isCenterLimit = isCenterLimit;
    }

    public Integer getMerchantLimit() {
        return merchantLimit;
    }

    public void setMerchantLimit(Integer merchantLimit) {
        this.merchantLimit = merchantLimit;
    }

    public Long getMerchantMpId() {
        return merchantMpId;
    }

    public void setMerchantMpId(Long merchantMpId) {
        this.merchantMpId = merchantMpId;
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

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Integer getStoreLimit() {
        return storeLimit;
    }

    public void setStoreLimit(Integer storeLimit) {
        this.storeLimit = storeLimit;
    }

    public Integer getTypeOfProduct() {
        return typeOfProduct;
    }

    public void setTypeOfProduct(Integer typeOfProduct) {
        this.typeOfProduct = typeOfProduct;
    }

}
