/*
 * Carries the user, order and company identifiers of the event that triggers a task process;
 * MktTaskContext.buildTriggerKey reads userId and orderCode.
 */
package com.calvatro.back.mkt.task.model;

/**
 * 任务流程触发时候需要用到的参数信息
 *
 *
 */
public class TriggerContent {
    /**
     * 用户id
     */
    private Long userId;

    /**
     * 订单编号
     */
    private String orderCode;

    /**
     * 商家id
     */
    private Long companyId;


    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    /**
     * Kept separately from MktTaskContext.companyId; nothing shown copies one into the other.
     */
    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

}
