package com.calvatro.basics.coupon.model.dict;

/**
 * WeChat card types and the key of their body in the create-card request.
 */
public enum WXCardTypeEnum {
    /**
     * cardType is the upper-case type value and key is the lower-case body key; for example, CASH
     * pairs with "cash".
     */
    CASH("CASH", "cash"), DISCOUNT("DISCOUNT", "discount");

    private final String cardType;
    private final String key;

    WXCardTypeEnum(String cardType, String key) {
        this.cardType = cardType;
        this.key = key;
    }

    public String getCardType() {
        return cardType;
    }

    public String getKey() {
        return key;
    }
}
