/*
 * Pairs a cellNo string with an Integer total; both fields are nullable and pass through their
 * accessors unchanged.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class CouponUserCountVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cellNo;
    private Integer total;

    public String getCellNo() {
        return cellNo;
    }

    public void setCellNo(String cellNo) {
        this.cellNo = cellNo;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
