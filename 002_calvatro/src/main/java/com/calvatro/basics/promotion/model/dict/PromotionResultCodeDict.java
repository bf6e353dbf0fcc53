/*
 * Pairs each promotion error with a six-digit string code and a message, both fixed per constant.
 */
package com.calvatro.basics.promotion.model.dict;

/**
 * Error codes and messages of promotion operations.
 */
public enum PromotionResultCodeDict {
    UNKHOWN_STATUS("050301", "未知的促销状态"),
    CAN_NOT_UPDATE_TO_INPUT_STATUS("050123", "促销不能修改为该状态"),
    QUERY_PROMOTION_LIMIT_EXT_ERROR("050303", "查询促销限购信息异常"),
    PROMOTION_SO_EXCEPTION_REVERSE_PRODUCT("050304", "促销订单冲正商品限购异常");

    /**
     * Held as a string so leading zeros survive; compare codes with equals, not as numbers.
     */
    private final String code;
    private final String message;

    PromotionResultCodeDict(String code, String message) {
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
