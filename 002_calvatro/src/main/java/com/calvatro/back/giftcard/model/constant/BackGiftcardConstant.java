package com.calvatro.back.giftcard.model.constant;

/** Constants of gift card types (back office). */
public final class BackGiftcardConstant {
    /**
     * How a card's amount is set: 1 fixed, 2 custom.
     */
    public static final Integer CARD_AMOUNT_DEF_FIXED = 1;
    public static final Integer CARD_AMOUNT_DEF_CUSTOM = 2;

    private BackGiftcardConstant() {
    }
}
