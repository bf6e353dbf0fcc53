/*
 * Pairs each lottery activity kind code with a display label.
 */
package com.calvatro.basics.lottery.model.constant;

/** Kind of a lottery activity (same codes as LotteryConstant.LOTTERY_TYPE_WITH_*). */
public enum LotteryActivityTypeEnum {
    LOTTERY_ACTIVITY_TYPE_POINTS(1, "积分抽奖"),
    LOTTERY_ACTIVITY_TYPE_ORDER(2, "订单抽奖");

    private final Integer type;
    private final String desc;

    LotteryActivityTypeEnum(Integer type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public Integer getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Scans both constants: 1 or 2 returns the matching label, while any other value, including
     * null, returns null because Integer.equals is false for it.
     */
    public static String getLotteryTypeDescByType(Integer type) {
        for (LotteryActivityTypeEnum e : values()) {
            if (e.type.equals(type)) {
                return e.desc;
            }
        }
        return null;
    }
}
