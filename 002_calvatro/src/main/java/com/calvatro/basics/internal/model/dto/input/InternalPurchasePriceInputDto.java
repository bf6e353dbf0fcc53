/*
 * Wraps a list of nested InternalPurchasePriceDto rows, each giving an mpId with specifiedPrice,
 * retailPrice, costPrice, purchaseDiscount and lessGross. The outer class only holds the list. The
 * five values after mpId are BigDecimal, and nothing here derives one from another.
 */
package com.calvatro.basics.internal.model.dto.input;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class InternalPurchasePriceInputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Held by reference with no copy; a null list stays null.
     */
    private List<InternalPurchasePriceDto> internalPurchasePriceDtoList;

    public List<InternalPurchasePriceDto> getInternalPurchasePriceDtoList() {
        return internalPurchasePriceDtoList;
    }

    public void setInternalPurchasePriceDtoList(List<InternalPurchasePriceDto> internalPurchasePriceDtoList) {
        this.internalPurchasePriceDtoList = internalPurchasePriceDtoList;
    }

    /**
     * Distinct from InternalPurchasePriceOutputDto.InternalPurchasePriceDto despite sharing its
     * simple name. Import or qualify the right one, because the output type has only mpId and
     * internalPurchasePrice.
     */
    public static class InternalPurchasePriceDto implements Serializable {
        private static final long serialVersionUID = 1L;

        private Long mpId;
        /**
         * BigDecimal keeps its scale, so 9.90 and 9.9 are unequal under equals but equal under
         * compareTo; null means the value was not supplied.
         */
        private BigDecimal specifiedPrice;
        private BigDecimal retailPrice;
        private BigDecimal costPrice;
        private BigDecimal purchaseDiscount;
        private BigDecimal lessGross;

        public Long getMpId() {
            return mpId;
        }

        public void setMpId(Long mpId) {
            this.mpId = mpId;
        }

        public BigDecimal getSpecifiedPrice() {
            return specifiedPrice;
        }

        public void setSpecifiedPrice(BigDecimal specifiedPrice) {
            this.specifiedPrice = specifiedPrice;
        }

        public BigDecimal getRetailPrice() {
            return retailPrice;
        }

        public void setRetailPrice(BigDecimal retailPrice) {
            this.retailPrice = retailPrice;
        }

        public BigDecimal getCostPrice() {
            return costPrice;
        }

        public void setCostPrice(BigDecimal costPrice) {
            this.costPrice = costPrice;
        }

        public BigDecimal getPurchaseDiscount() {
            return purchaseDiscount;
        }

        public void setPurchaseDiscount(BigDecimal purchaseDiscount) {
            this.purchaseDiscount = purchaseDiscount;
        }

        public BigDecimal getLessGross() {
            return lessGross;
        }

        public void setLessGross(BigDecimal lessGross) {
            this.lessGross = lessGross;
        }
    }
}
