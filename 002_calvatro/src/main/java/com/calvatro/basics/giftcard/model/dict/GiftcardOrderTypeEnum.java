/*
 * Pairs each of two order movement kinds with an Integer code (1 or 2) and a fixed Chinese label;
 * getType gives the code and getTypeStr gives the label.
 */
package com.calvatro.basics.giftcard.model.dict;

/** Kinds of order movements of a gift card. */
public enum GiftcardOrderTypeEnum {
    TYPE_USED(1, "订单使用"),
    TYPE_REFUND(2, "订单退款");

    private final Integer type;
    private final String typeStr;

    GiftcardOrderTypeEnum(Integer type, String typeStr) {
        this.type = type;
        this.typeStr = typeStr;
    }

    public Integer getType() {
        return type;
    }

    public String getTypeStr() {
        return typeStr;
    }
}
