package com.calvatro.basics.patchgroupon.model.dict;

/** Status of a member taking part in a group-buy instance. */
public enum PatchGrouponDetailStatusEnum {
    /**
     * Rows store the value field (0, 1, 2). Reordering the constants changes ordinal() but must
     * not change these numbers.
     */
    EFFECTIVE(0, "有效(待支付)"),
    PAY(1, "已支付"),
    CANCEL(2, "已取消");

    private final Integer value;
    private final String desc;

    PatchGrouponDetailStatusEnum(Integer value, String desc) {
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
