package com.calvatro.basics.lottery.model.constant;

/** Status of a lottery activity. */
public enum LotteryActivityStatusEnum {
    LOTTERY_ACTIVITY_STATUS_CREATE(0, "待提交"),
    LOTTERY_ACTIVITY_STATUS_WAITING_APPROVE(1, "待审核"),
    LOTTERY_ACTIVITY_STATUS_APPROVED(2, "审核通过"),
    LOTTERY_ACTIVITY_STATUS_REJECTED(3, "审核不通过"),
    LOTTERY_ACTIVITY_STATUS_CLOSED(4, "已关闭");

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

    public static String getLotteryStatusDescByStatus(Integer status) {
        for (LotteryActivityStatusEnum e : values()) {
            if (e.status.equals(status)) {
                return e.desc;
            }
        }
        return null;
    }
}
