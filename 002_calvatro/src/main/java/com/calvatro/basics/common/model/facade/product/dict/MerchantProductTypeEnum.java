/*
 * Maps each kind of store product to a fixed type number from 1 to 6, read through getType.
 */
package com.calvatro.basics.common.model.facade.product.dict;

/**
 * Kinds of store products by type number.
 */
public enum MerchantProductTypeEnum {
    NORMAL(1), SERIES(2), VIRTUAL(3), WEIGHT(4), COMBINE(5), SERVICE(6);

    private final Integer type;

    MerchantProductTypeEnum(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }
}
