/*
 * Serializable grouping of one store product id with its list of attribute name and value pairs.
 */
package com.calvatro.basics.common.model.facade.product.dto;

import java.io.Serializable;
import java.util.List;

/**
 * The series attributes of a store product.
 */
public class MerchantProductAttributeOutDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long merchantProductId;
    /**
     * The setter stores the given list itself, not a copy, so later changes to that list show
     * through this object. The list is null until set.
     */
    private List<MerchantProductAttNameOutDTO> merchantProductAttNameOutDTOS;

    public Long getMerchantProductId() {
        return merchantProductId;
    }

    public void setMerchantProductId(Long merchantProductId) {
        this.merchantProductId = merchantProductId;
    }

    public List<MerchantProductAttNameOutDTO> getMerchantProductAttNameOutDTOS() {
        return merchantProductAttNameOutDTOS;
    }

    public void setMerchantProductAttNameOutDTOS(List<MerchantProductAttNameOutDTO> merchantProductAttNameOutDTOS) {
        this.merchantProductAttNameOutDTOS = merchantProductAttNameOutDTOS;
    }
}
