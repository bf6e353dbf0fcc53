/*
 * Gives the three ways a cut-price product can be cut the Integer codes 1, 2 and 3 plus Chinese
 * labels. These codes start at 1, while the CutPriceInstStatus codes start at 0.
 */
package com.calvatro.basics.cut.model.dict;

/** How a cut-price product is cut. */
public enum CutPriceType {
    FIXED(1, "固定金额"),
    RANDOM(2, "随机金额"),
    LIMIT(3, "限定次数");

    private final Integer code;
    private final String desc;

    CutPriceType(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
