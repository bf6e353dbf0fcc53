/*
 * Four notice-request statuses, each with a fixed integer code from 0 to 3 and a text description.
 */
package com.calvatro.basics.patchgroupon.model.dict;

/** Status of a start-of-sale notice request. */
public enum PatchGrouponNotifyStatusEnum {
    APPLIED_NOT_TRIGGER(0, "已订阅未通知"),
    APPLIED_TRIGGERED_SUCCESS(1, "已通知"),
    APPLIED_TRIGGERED_FAIL(2, "通知失败"),
    APPLY_CANCELLED(3, "已取消订阅");

    /**
     * No lookup from code back to a constant is defined; search values() by code.
     */
    private final Integer code;
    private final String desc;

    PatchGrouponNotifyStatusEnum(Integer code, String desc) {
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
