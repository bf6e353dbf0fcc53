/*
 * Wraps a list of nested InternalPurchasePriceDto rows, each holding an mpId and a single
 * internalPurchasePrice. Rows in InternalPurchasePriceInputDto carry several prices per mpId;
 * these carry one.
 */
package com.calvatro.basics.internal.model.dto.output;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class InternalPurchasePriceOutputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<InternalPurchasePriceOutputDto.InternalPurchasePriceDto> internalPurchasePriceDtoList;

    public List<InternalPurchasePriceOutputDto.InternalPurchasePriceDto> getInternalPurchasePriceDtoList() {
        return internalPurchasePriceDtoList;
    }

    public void setInternalPurchasePriceDtoList(List<InternalPurchasePriceOutputDto.InternalPurchasePriceDto> internalPurchasePriceDtoList) {
        this.internalPurchasePriceDtoList = internalPurchasePriceDtoList;
    }

    public static class InternalPurchasePriceDto implements Serializable {
        private static final long serialVersionUID = 1L;

        private Long mpId;
        /**
         * Only price kept per row; the list may hold several rows with the same mpId, since
         * nothing here enforces uniqueness.
         */
        private BigDecimal internalPurchasePrice;

        public Long getMpId() {
            return mpId;
        }

        public void setMpId(Long mpId) {
            this.mpId = mpId;
        }

        public BigDecimal getInternalPurchasePrice() {
            return internalPurchasePrice;
        }

        public void setInternalPurchasePrice(BigDecimal internalPurchasePrice) {
            this.internalPurchasePrice = internalPurchasePrice;
        }
    }
}
