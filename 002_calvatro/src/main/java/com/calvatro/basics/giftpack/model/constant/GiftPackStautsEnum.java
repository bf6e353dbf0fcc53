/*
 * Maps each gift-pack status constant to the integer stored in status fields: 0, 1 and 2. getIndex
 * returns that number, which the DTOs compare against their Integer status instead of using
 * ordinal().
 */
package com.calvatro.basics.giftpack.model.constant;

/**
 * Status of a gift pack.
 */
public enum GiftPackStautsEnum {
    NONE_START(0), STARTED(1), ENDED(2);

    private final int index;

    GiftPackStautsEnum(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
