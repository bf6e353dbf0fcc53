/*
 * Serializable bean with a String outId, an Integer channel and a Boolean canReceive, all null
 * until set. A null canReceive is a third state beside true and false, and testing it with if
 * (getCanReceive()) unboxes it and throws NullPointerException.
 */
package com.calvatro.basics.coupon.model.dto.output;

import java.io.Serializable;

public class CouponReleaseChannel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String outId;
    private Integer channel;
    private Boolean canReceive;

    public String getOutId() {
        return outId;
    }

    public void setOutId(String outId) {
        this.outId = outId;
    }

    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public Boolean getCanReceive() {
        return canReceive;
    }

    public void setCanReceive(Boolean canReceive) {
        this.canReceive = canReceive;
    }
}
