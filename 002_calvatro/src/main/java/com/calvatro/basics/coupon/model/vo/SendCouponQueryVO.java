/*
 * Serializable bean that reports a send-coupon query: a Boolean batch result, a String key and two
 * Integer counters, current and total.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class SendCouponQueryVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Boolean batchResult;
    private String key;
    /**
     * Both counters are boxed and independent, and nothing here keeps current at or below total. A
     * caller showing progress such as 3 of 10 must null-check both first.
     */
    private Integer current;
    private Integer total;

    public Boolean getBatchResult() {
        return batchResult;
    }

    public void setBatchResult(Boolean batchResult) {
        this.batchResult = batchResult;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getCurrent() {
        return current;
    }

    public void setCurrent(Integer current) {
        this.current = current;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
