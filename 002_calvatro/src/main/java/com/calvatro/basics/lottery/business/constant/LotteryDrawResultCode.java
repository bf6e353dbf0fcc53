/*
 * Enumerates lottery draw outcome codes 1 to 12 with their prompt texts and resolves a code back
 * to its text.
 */
package com.calvatro.basics.lottery.business.constant;

/**
 * @description:抽奖提示码
 **/
public enum LotteryDrawResultCode {

    LOTTERY_DRAW_RESULT_WINNING(1,"中奖"),
    LOTTERY_DRAW_RESULT_NOT_WINNING(2, "未中奖"),
    LOTTERY_DRAW_RESULT_WINNING_THANKS(3, "谢谢参与"),
    LOTTERY_DRAW_RESULT_ACTIVITY_NOT_STARTED(4, "活动未开始"),
    LOTTERY_DRAW_RESULT_ACTIVITY_ALREADY_ENDED(5, "活动已结束"),
    LOTTERY_DRAW_RESULT_EXCEED_DAILY_DRAW_TIMES(6, "今日抽奖次数已用完"),
    LOTTERY_DRAW_RESULT_EXCEED_TOTAL_DRAW_TIMES(7, "抽奖机会已用完"),
    LOTTERY_DRAW_RESULT_NO_ENOUGH_POINTS(8, "积分不足"),
    LOTTERY_DRAW_RESULT_NO_ORDER_RECORD(9, "暂无抽奖资格，详见“活动攻略”"),
    LOTTERY_DRAW_RESULT_INVALID_ACTIVITY(10, "活动不存在"),
    LOTTERY_DRAW_RESULT_USER_NEW(11, "新用户不能参与此抽奖"),
    LOTTERY_DRAW_RESULT_USER_OLD(12, "老用户不能参与此抽奖");

    // 成员变量
    private Integer code;
    private String desc;

    public Integer getCode() {
        return code;
    }

    /**
     * The setters change the enum constant itself, which every caller shares, so an edit here
     * alters later lookups across the application.
     */
    public void setCode(Integer code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    // 构造方法
    LotteryDrawResultCode(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Scans values() in declaration order and returns the desc of the first constant whose code
     * equals the argument. A null argument or an unknown code such as 13 returns null.
     */
    public static String getLotteryDrawResultDescByCode(Integer code){
        String desc = null;
        for(LotteryDrawResultCode enumVal : values()){
            if(enumVal.getCode().equals(code)){
                desc = enumVal.getDesc();
                break;
            }
        }
        return desc;
    }
}
