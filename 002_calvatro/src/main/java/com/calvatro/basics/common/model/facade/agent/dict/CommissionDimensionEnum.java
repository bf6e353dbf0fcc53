package com.calvatro.basics.common.model.facade.agent.dict;

/**
 * What a commission rule is defined on.
 */
public enum CommissionDimensionEnum {
    /**
     * Match values by getNumber, not ordinal. Numbering starts at 1, so each ordinal is one lower.
     */
    Product(1), Category(2), Promotion(3);

    private final Integer number;

    CommissionDimensionEnum(Integer number) {
        this.number = number;
    }

    public Integer getNumber() {
        return number;
    }
}
