/*
 * Gives a short reference to a coupon theme: its id, title, and start and end Dates. All fields
 * are nullable, and the Dates are held by reference, so later changes to a passed-in Date show
 * through.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.util.Date;

public class CouponThemeRefVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String themeTitle;
    private Date startTime;
    private Date endTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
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
}
