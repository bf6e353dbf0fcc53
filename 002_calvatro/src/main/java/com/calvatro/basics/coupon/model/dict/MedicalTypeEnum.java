/*
 * Maps five constants to the integer codes 0 to 4; each code equals the digit in its constant's
 * name, and getType returns it boxed.
 */
package com.calvatro.basics.coupon.model.dict;

/**
 * Medical type of a product (1: prescription medicine).
 */
public enum MedicalTypeEnum {
    MEDICAL_TYPE_0(0), MEDICAL_TYPE_1(1), MEDICAL_TYPE_2(2), MEDICAL_TYPE_3(3), MEDICAL_TYPE_4(4);

    private final Integer type;

    MedicalTypeEnum(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }
}
