/*
 * Enumerates business error cases, each pairing a code string with a Chinese message. Both values
 * are exposed through the ICodeMessage contract, so callers can report a constant's code and text.
 */
package com.calvatro.back.constants;

import com.calvatro.project.message.ICodeMessage;

/**
 *  业务异常定义
 *
 * 市场营销：05xxxxx
 *
 */
public enum BusinessConstants implements ICodeMessage {

    PATCH_GROUPON_THEME_NOT_EXISTS("057001","拼团活动不存在"),
    PATCH_GROUPON_THEME_STATUS_INVALID("0570018","拼团活动状态不正确"),
    PATCH_GROUPON_THEME_NOT_BINDING_PRODUCTS("057003","拼团活动尚未绑定商品"),
    PATCH_GROUPON_THEME_START_TIME_INVALID("057004","拼团活动设置的开始时间不正确"),
    PATCH_GROUPON_THEME_END_TIME_INVALID("057005","拼团活动设置的结束时间不正确"),

    PATCH_TOGETHER_TIME_HOURS_INVALID("057012","拼团团单时长限制小时非法"),
    PATCH_GROUPON_USER_JOINED_TIME_INVALID("057013","拼团个人参团限制次数非法"),
    PATCH_GROUPON_PRICE_REQUIRED("057014","拼团商品的价格必须"),
    PATCH_GROUPON_STOCK_LIMIT_REQUIRED("057015","拼团商品的商家库存必须"),
    PATCH_GROUPON_INDIVIDUAL_LIMIT_REQUIRED("057016","拼团商品的个人限购数量必须"),

    /**
     * A generic failure entry whose code does not use the 05 prefix that the other constants
     * carry.
     */
    SYSTEM_ERROR("140026","系统异常"),

    PATCH_GROUPON_BINDING_PRODUCT_NOT_EXISTS("057017","拼团活动关联商品不存在"),
    PATCH_GROUPON_AUTO_COMPLETE_TIME_REQUIRED("057020","拼团活动设置的自动成团时间必须"),
    PATCH_GROUPON_NOT_BINDING_THE_PRODUCT("057025","拼团活动尚未绑定此商品"),
    PATCH_GROUPON_ORDER_NOT_EXISTS("057064","拼团团单不存在"),
    ;

    /**
     * The code string returned by getCode, set once per constant by the constructor.
     */
    private final String code;
    private final String msg;

    BusinessConstants(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return msg;
    }

    /**
     * Returns the same text as getMessage, so both accessors always agree.
     */
    public String getMsg() {
        return msg;
    }

}
