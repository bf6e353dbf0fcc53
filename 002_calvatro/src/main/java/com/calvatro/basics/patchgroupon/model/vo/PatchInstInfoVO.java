/*
 * Holds one participant's customer id, name, avatar URL and join time together with a record id;
 * the accessors pass values through unchanged.
 */
package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;
import java.util.Date;

public class PatchInstInfoVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long customerId;
    private Long id;
    private String customerName;
    /**
     * Keeps the caller's mutable Date, so changing that Date afterwards changes the recorded join
     * time; null means not set.
     */
    private Date joinTime;
    private String customerAvatarUrl;

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public Date getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(Date joinTime) {
        this.joinTime = joinTime;
    }

    public String getCustomerAvatarUrl() {
        return customerAvatarUrl;
    }

    public void setCustomerAvatarUrl(String customerAvatarUrl) {
        this.customerAvatarUrl = customerAvatarUrl;
    }
}
