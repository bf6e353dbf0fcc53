/*
 * Holds an id and an integer flag in a serializable bean; both are boxed, so each stays null until
 * its setter is called, and neither is checked.
 */
package com.calvatro.basics.coupon.model.po;

import java.io.Serializable;

public class PromotionConfPO implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private Integer flag;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }
}
