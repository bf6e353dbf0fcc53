/*
 * Pairs a Long coupon theme id with a gift pack id held as Integer. Other gift-pack classes here
 * use Long for that id, and Integer.equals never matches a Long, so compare numeric values.
 */
package com.calvatro.basics.giftpack.model.dto.output;

import java.io.Serializable;

public class CouponThemeRepetitionDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long themeId;
    private Integer giftPackId;

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

    public Integer getGiftPackId() {
        return giftPackId;
    }

    public void setGiftPackId(Integer giftPackId) {
        this.giftPackId = giftPackId;
    }
}
