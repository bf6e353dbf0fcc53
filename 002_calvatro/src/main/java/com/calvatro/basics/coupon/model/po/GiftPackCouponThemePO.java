/*
 * Serializable bean holding a themeId, an Integer num and its own id, as three nullable fields
 * with plain accessors and no logic.
 */
package com.calvatro.basics.coupon.model.po;

import java.io.Serializable;

public class GiftPackCouponThemePO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Stays null until set; unboxing it into an int throws NullPointerException.
     */
    private Integer num;
    private Long themeId;
    private Long id;

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
