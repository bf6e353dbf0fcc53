/*
 * Pairs an mpId with a storeId, the same two fields as InternalPurchaseInputDto.StoreProductDto,
 * but the two are separate types that need explicit copying.
 */
package com.calvatro.basics.internal.model.dto.output;

import java.io.Serializable;

public class InternalPurchaseProductOutputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long mpId;
    private Long storeId;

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
}
