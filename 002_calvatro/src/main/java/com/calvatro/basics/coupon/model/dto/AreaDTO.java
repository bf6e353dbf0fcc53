/*
 * Pairs an area code with an area name; both are plain strings, and nothing here checks that the
 * name matches the code.
 */
package com.calvatro.basics.coupon.model.dto;

import java.io.Serializable;

public class AreaDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String areaCode;
    private String areaName;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
