package com.calvatro.basics.freeorder.business.utils;

/**
 * 'freeorder_activity' 免单活动状态 0-未审核 3-待审核 3-审核不通过 4-审核通过 6-已关闭 7-已结束 8:校验异常 9:标记异常
 *
 */
public enum  FreeOrderStatusEnum {
    /**
     * 0-未审核
     */
    UN_AUDIT((short)0),

    /**
     *  3-待审核
     */
    TO_AUDIT((short)3),

    /**
     * 3-审核不通过
     */
    AUDIT_FAILED((short)3),

    /**
     * 4-审核通过
     */
    AUDIT_SUCCESS((short)4),

    /**
     * 6-已关闭
     */
    CLOSED((short)6),

    /**
     * 7-已结束
     */
    SUCCESS((short)7),

    /**
     * 8:校验异常
     */
    VERIFY_FAILED((short)8),

    /**
     *  9:标记异常
     */
    EXCEPTION((short)9);

    /**
     * TO_AUDIT and AUDIT_FAILED both carry 3, so the stored value cannot tell them apart.
     */
    private short status;

    FreeOrderStatusEnum(short status) {
        this.status = status;
    }

    public short getStatus() {
        return status;
    }
}
