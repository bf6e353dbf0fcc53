/*
 * Pairs a storeId with a Boolean display; because display is boxed it has three states, true,
 * false and null, and reading an unset value into a boolean throws NullPointerException.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class AlipayThemeCartListStoreVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long storeId;
    private Boolean display;

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Boolean getDisplay() {
        return display;
    }

    public void setDisplay(Boolean display) {
        this.display = display;
    }
}
