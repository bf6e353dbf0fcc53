package com.calvatro.basics.freeorder.business.utils;

/**
 * 'freeorder_list'免单列表条目状态 1:筛选成功
 * 2:打标中 3 打标失败、4:退款中 5:不支持原路退回
 * 6:退款成功 7：退款失败  8：标记异常
 *
 */
public enum FreeOrderListStatusEnum {
    /**
     * 1:筛选成功
     */
    FILTERED(1),

    /**
     * 2:打标中
     */
    TAGGING(2),

    /**
     * 3 打标失败
     */
    TAG_FAILED(3),

    /**
     * 4:退款中
     */
    REFUNDING(4),

    /**
     * 5:不支持原路退回
     */
    REFUND_NOT_SUPPORT(5),

    /**
     * 6:退款成功
     */
    REFUND_SUCCESS(6),

    /**
     * 7：退款失败
     */
    REFUND_FAILED(7),

    /**
     * 8：标记异常
     */
    EXCEPTION(8);

    /**
     * Numeric code stored in the status column; keep the values unchanged because queries and
     * updates match on them.
     */
    private int status;

    FreeOrderListStatusEnum(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
