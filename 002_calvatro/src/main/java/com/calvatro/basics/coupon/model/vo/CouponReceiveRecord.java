/*
 * Serializable bean for one receive record: a coupon value, a bound phone string, a start and end
 * time and a theme title. All are set and read without checks.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class CouponReceiveRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * couponValue is a BigDecimal, so its scale is kept. 10 and 10.00 print differently and differ
     * under equals, though compareTo returns zero for them.
     */
    private BigDecimal couponValue;
    private String bindTel;
    private Date startTime;
    private Date endTime;
    private String themeTitle;

    public BigDecimal getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(BigDecimal couponValue) {
        this.couponValue = couponValue;
    }

    public String getBindTel() {
        return bindTel;
    }

    public void setBindTel(String bindTel) {
        this.bindTel = bindTel;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }
}
