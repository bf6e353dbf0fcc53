package com.calvatro.basics.common.model.facade.agent.dict;

/**
 * How a commission is reckoned: a fixed amount or a share of the price.
 */
public enum CommissionRuleEnum {
    /**
     * Codes start at 1 and are a primitive int, unlike the Integer of CommissionDimensionEnum.
     * Match by getCode, not ordinal.
     */
    Money(1), Scale(2);

    private final int code;

    CommissionRuleEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
