/*
 * Lists the coupon part's result codes, each pairing a six-digit code string with a message. The
 * codes run from "134200" to "134222" in steps of one, so a new entry needs the next unused code.
 */
package com.calvatro.basics.coupon.model.dict;

/**
 * Result codes and messages of the coupon part.
 */
public enum CouponResultCodeDict {
    NOT_AVAILABLE_REASON_CODE_NO_MP_CAN_USE("134200", "没有可用的商品"),
    /**
     * The message holds a %s placeholder for the missing amount. Callers fill it with
     * String.format(getMessage(), value).
     */
    NOT_AVAILABLE_REASON_CODE_AMOUNT_LACKING("134201", "还差%s元可用"),
    NOT_AVAILABLE_REASON_CODE_CHANNEL_NOT_SUPPORT("134202", "当前渠道不可用"),
    NOT_AVAILABLE_REASON_CODE_CHANNEL_NOT_SERVICETYPE("134203", "当前服务类型不可用"),
    NOT_AVAILABLE_REASON_CODE_CHANNEL_NOT_PURCHASEID("134204", "当前内购活动不可用"),
    NOT_AVAILABLE_REASON_CODE_CHANNEL_NOT_PLATFROM("134205", "当前平台不可用"),
    MEMBER_INFO_LIMIT("134206", "会员信息不满足领券条件"),
    USER_INFO_LIMIT("134207", "用户信息不满足领券条件"),
    INVALID_PARAMETER("134208", "参数错误"),
    QUERY_DENOMINATION_FOR_GENERATE_EXCEPTION("134209", "查询券面额异常"),
    INSERT_COUPON_ACTIVITY_ERROR("134210", "新增优惠券活动失败"),
    /**
     * %s takes the per-user limit, so formatting with 5 puts 5 into the message.
     */
    USER_RECEIVE_COUPONS_EXCEEDS_LIMIT_S("134211", "用户领券超过限制%s张"),
    SYSTEM_BUSY_LIMIT("134212", "系统繁忙,请稍后再试"),
    SEND_COUPON_TO_A_USER_ERROR("134213", "给用户发券失败"),
    OPERATION_FAILURE("134214", "操作失败"),
    DREW_COUPONS_EXCEEDS_LIMIT("134215", "优惠券已领完"),
    CREATE_PLATFORM_COUPON_WITHOUT_AUTH("134216", "没有创建平台券的权限"),
    COUPON_NOT_START("134217", "优惠券活动未开始"),
    COUPON_END("134218", "优惠券活动已结束"),
    /**
     * %s takes the per-day limit, filled in the same way through String.format.
     */
    USER_COUPON_EXCEED_EVERYDAY_LIMIT_EXCEPTION_S("134219", "用户每天领券超过限制%s张"),
    UPDATE_DRAWED_COUPON_EXCEPTION("134220", "更新已领券数量失败"),
    QUERY_COUPON_SHAREINFO("134221", "查询优惠券分享信息失败"),
    INVALID_COUPON_ACTIVITY_TIME("134222", "优惠券活动时间无效");

    /**
     * The code is a String, so it keeps its exact text and is compared as text.
     */
    private final String code;
    private final String message;

    CouponResultCodeDict(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
