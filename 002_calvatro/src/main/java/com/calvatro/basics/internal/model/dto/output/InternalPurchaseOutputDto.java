/*
 * Describes one product entry: mpId and storeId with a Boolean isInternalPurchase marker, an id, a
 * specified price, a purchase discount and a lessGross value. Its mpId and storeId match the
 * fields of InternalPurchaseInputDto.StoreProductDto, so a result can be matched back to a
 * requested pair by those two values.
 */
package com.calvatro.basics.internal.model.dto.output;

import java.io.Serializable;
import java.math.BigDecimal;

public class InternalPurchaseOutputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Boolean, so it has three states. if (dto.getIsInternalPurchase()) throws
     * NullPointerException when unset, while Boolean.TRUE.equals(...) treats null as false.
     */
    private Boolean isInternalPurchase;
    private Long mpId;
    private Long storeId;
    private BigDecimal specifiedPrice;
    private Long id;
    private BigDecimal lessGross;
    private BigDecimal purchaseDiscount;

    public Boolean getIsInternalPurchase() {
        return isInternalPurchase;
    }

    public void setIsInternalPurchase(Boolean isInternalPurchase) {
        this.isInternalPurchase = isInternalPurchase;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public BigDecimal getSpecifiedPrice() {
        return specifiedPrice;
    }

    public void setSpecifiedPrice(BigDecimal specifiedPrice) {
        this.specifiedPrice = specifiedPrice;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public BigDecimal getLessGross() {
        return lessGross;
    }

    public void setLessGross(BigDecimal lessGross) {
        this.lessGross = lessGross;
    }

    public BigDecimal getPurchaseDiscount() {
        return purchaseDiscount;
    }

    public void setPurchaseDiscount(BigDecimal purchaseDiscount) {
        this.purchaseDiscount = purchaseDiscount;
    }
}
