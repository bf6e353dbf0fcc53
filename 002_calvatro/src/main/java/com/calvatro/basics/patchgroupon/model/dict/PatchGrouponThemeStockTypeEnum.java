/*
 * Two stock-type constants with integer values 0 and 1 and a text description each.
 */
package com.calvatro.basics.patchgroupon.model.dict;

/** How a group-buy theme holds its stock. */
public enum PatchGrouponThemeStockTypeEnum {
    SHARE(0, "共享库存"),
    ALONE(1, "独立库存");

    /**
     * Boxed Integer, so compare it with equals rather than ==.
     */
    private final Integer value;
    private final String desc;

    PatchGrouponThemeStockTypeEnum(Integer value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public Integer getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }
}
