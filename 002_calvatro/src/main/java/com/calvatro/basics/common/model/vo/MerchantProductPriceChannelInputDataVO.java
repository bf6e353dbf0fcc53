/*
 * Names one store product in a price query, together with its own data type.
 */
package com.calvatro.basics.common.model.vo;

import java.io.Serializable;

/**
 * One product of a price query.
 */
public class MerchantProductPriceChannelInputDataVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long merchantProductId;
    /**
     * The enclosing query also has a dataType. This item keeps its own value separately.
     */
    private Integer dataType;

    public Long getMerchantProductId() {
        return merchantProductId;
    }

    public void setMerchantProductId(Long merchantProductId) {
        this.merchantProductId = merchantProductId;
    }

    public Integer getDataType() {
        return dataType;
    }

    public void setDataType(Integer dataType) {
        this.dataType = dataType;
    }
}
