/*
 * Extends the order bean with one check result per rule (time window, user limit, not already
 * free, activity count), plus a free total amount, status, row id and timestamps.
 * shouldCalcuTotalLimit combines the first three flags, and getIsFree adds the count flag to them.
 * The count check therefore decides the outcome only once the other three pass.
 */
package com.calvatro.basics.freeorder.model.dto;

import com.calvatro.basics.freeorder.business.utils.FreeOrderContants;
import java.math.BigDecimal;
import java.util.Date;

public class FreeOrderListProcessLogDTO extends FreeOrderListBaseDTO {
    private static final long serialVersionUID = 1L;

    /**
     * Read once from FreeOrderContants when the class loads. Every flag is compared with
     * YES.equals, so a null flag counts as not passed rather than throwing.
     */
    private static final Short YES = FreeOrderContants.SHORT_YES;
    private Short inTimeLimit;
    private Short inUserLimit;
    private Short notinFreeList;
    private Short inCountLimit;
    private BigDecimal freeTotalAmount;
    private Integer status;
    private Long id;
    private Date createTime;
    private Date updateTime;

    public Short getInTimeLimit() {
        return inTimeLimit;
    }

    public void setInTimeLimit(Short inTimeLimit) {
        this.inTimeLimit = inTimeLimit;
    }

    public Short getInUserLimit() {
        return inUserLimit;
    }

    public void setInUserLimit(Short inUserLimit) {
        this.inUserLimit = inUserLimit;
    }

    public Short getNotinFreeList() {
        return notinFreeList;
    }

    public void setNotinFreeList(Short notinFreeList) {
        this.notinFreeList = notinFreeList;
    }

    public Short getInCountLimit() {
        return inCountLimit;
    }

    public void setInCountLimit(Short inCountLimit) {
        this.inCountLimit = inCountLimit;
    }

    public BigDecimal getFreeTotalAmount() {
        return freeTotalAmount;
    }

    public void setFreeTotalAmount(BigDecimal freeTotalAmount) {
        this.freeTotalAmount = freeTotalAmount;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public FreeOrderListProcessLogDTO() {
    }

    /**
     * Used to start a log entry from an order already checked for validity. Flags, amount total
     * and status start out null.
     */
    public FreeOrderListProcessLogDTO(FreeOrderListBaseDTO order) {
        // Spring's BeanUtils copies each property the order can read and this object can write.
        // The copy is by reference, so dates and amounts are shared with the source.
        org.springframework.beans.BeanUtils.copyProperties(order, this);
    }

    /** The activity count is raised only for orders passing the time, user and not-yet-free checks. */
    public boolean shouldCalcuTotalLimit() {
        // If inTimeLimit and inUserLimit are YES but notinFreeList is null, the result is false.
        return YES.equals(inTimeLimit) && YES.equals(inUserLimit) && YES.equals(notinFreeList);
    }

    /** An order is free when it passed every check, the activity count included. */
    public Short getIsFree() {
        // && binds tighter than ?:, so the result is YES only when all four checks hold and
        // SHORT_NO otherwise. With inCountLimit null it is SHORT_NO even if the other three pass.
        // The get prefix exposes it to bean tools as a read-only isFree property, which
        // copyProperties skips as a target because it has no setter.
        return shouldCalcuTotalLimit() && YES.equals(inCountLimit) ? YES : FreeOrderContants.SHORT_NO;
    }
}
