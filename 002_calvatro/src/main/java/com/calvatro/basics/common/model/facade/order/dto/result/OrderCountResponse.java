/*
 * Serializable wrapper around one Integer order count, which stays null rather than 0 until
 * setCountNum is called.
 */
package com.calvatro.basics.common.model.facade.order.dto.result;

import java.io.Serializable;

/**
 * A number of orders.
 */
public class OrderCountResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer countNum;

    public Integer getCountNum() {
        return countNum;
    }

    public void setCountNum(Integer countNum) {
        this.countNum = countNum;
    }
}
