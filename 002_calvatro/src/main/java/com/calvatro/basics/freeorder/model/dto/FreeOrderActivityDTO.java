/*
 * Serializable bean for a free-order activity: time window, account limit, free-order quota,
 * processed count, refund and freight settings, status and name. Besides the accessors it derives
 * one flag, isFull, from the quota and the processed count.
 */
package com.calvatro.basics.freeorder.model.dto;

import java.io.Serializable;
import java.util.Date;

public class FreeOrderActivityDTO implements Serializable {
    /**
     * Fixed at 1L, so serialized forms stay compatible while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private Date startTime;
    private Date endTime;
    private Integer limitAccount;
    /**
     * freeOrderCount and processCount are the two inputs of isFull. Leaving either one null makes
     * the activity never read as full.
     */
    private Integer freeOrderCount;
    private Short status;
    private Integer refundLimit;
    private Short freightReturnType;
    private Integer processCount;
    private Short refundType;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Integer getLimitAccount() {
        return limitAccount;
    }

    public void setLimitAccount(Integer limitAccount) {
        this.limitAccount = limitAccount;
    }

    public Integer getFreeOrderCount() {
        return freeOrderCount;
    }

    public void setFreeOrderCount(Integer freeOrderCount) {
        this.freeOrderCount = freeOrderCount;
    }

    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    public Integer getRefundLimit() {
        return refundLimit;
    }

    public void setRefundLimit(Integer refundLimit) {
        this.refundLimit = refundLimit;
    }

    public Short getFreightReturnType() {
        return freightReturnType;
    }

    public void setFreightReturnType(Short freightReturnType) {
        this.freightReturnType = freightReturnType;
    }

    public Integer getProcessCount() {
        return processCount;
    }

    public void setProcessCount(Integer processCount) {
        this.processCount = processCount;
    }

    /** The activity is full when the processed orders reached the free order count. */
    public boolean isFull() {
        // Both Integers are null-checked first because unboxing null would throw. With
        // freeOrderCount 10, a processCount of 10 gives true and 9 gives false, and a quota of 0
        // reads as full from the start. The is-prefix makes bean introspection see a read-only
        // property named full.
        return freeOrderCount != null && processCount != null && processCount >= freeOrderCount;
    }

    public Short getRefundType() {
        return refundType;
    }

    public void setRefundType(Short refundType) {
        this.refundType = refundType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
