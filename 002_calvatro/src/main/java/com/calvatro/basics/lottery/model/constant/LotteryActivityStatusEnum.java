/*
 * Maps each lottery activity status code to a display label and offers a linear lookup from code
 * to label.
 */
package com.calvatro.basics.lottery.model.constant;

/** Status of a lottery activity; approved is the running status the draw side reads (LotteryConstant.THEME_STATUS_IN_PROGRESS_DB). */
public enum LotteryActivityStatusEnum {
    LOTTERY_ACTIVITY_STATUS_CREATE(0, "待提交"),
    LOTTERY_ACTIVITY_STATUS_WAITING_APPROVE(1, "待审核"),
    LOTTERY_ACTIVITY_STATUS_REJECTED(3, "审核不通过"),
    LOTTERY_ACTIVITY_STATUS_APPROVED(4, "进行中"),
    LOTTERY_ACTIVITY_STATUS_EXPIRED(5, "已失效"),
    LOTTERY_ACTIVITY_STATUS_CLOSED(6, "已关闭");

    private final Integer status;
    private final String desc;

    LotteryActivityStatusEnum(Integer status, String desc) {
        this.status = status;
        this.desc = desc;
    }

    public Integer getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Scans values() in declaration order and returns the label whose code equals the argument, so
     * 4 yields the APPROVED label. Code 2, which no constant uses, returns null, and so does a
     * null argument.
     */
    public static String getLotteryStatusDescByStatus(Integer status) {
        for (LotteryActivityStatusEnum e : values()) {
            if (e.status.equals(status)) {
                return e.desc;
            }
        }
        return null;
    }
}
