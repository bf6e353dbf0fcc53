/*
 * Serializable bean pairing a user id and cell number with a theme title and coupon code. Its
 * fields hold whatever the setters were given and are null by default, and nothing links them, so
 * whoever fills it must set each one.
 */
package com.calvatro.basics.coupon.model.dto.output;

import java.io.Serializable;

public class Coupon4ExpireQueryOutputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long userId;
    private String themeTitle;
    private String couponCode;
    private String cellNo;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getCellNo() {
        return cellNo;
    }

    public void setCellNo(String cellNo) {
        this.cellNo = cellNo;
    }
}
