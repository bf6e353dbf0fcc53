/*
 * Record of one run log entry: how and when it was triggered, its outcome and retry count, and
 * which company and ref it belongs to, as nullable fields with plain accessors and no defaults.
 */
package com.calvatro.basics.mkt.task.model.po;

import java.io.Serializable;
import java.util.Date;

public class MktTaskLog implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * MktTaskDict defines trigger codes 1 (scheduled job), 2 (paid online order) and 3
     * (compensating retry job).
     */
    private Integer triggerType;
    /**
     * triggerTime and createTime are separate fields, and the mutable Date objects are stored and
     * returned by reference.
     */
    private Date triggerTime;
    private String triggerKey;
    private Long userId;
    /**
     * A nullable Integer, so a new log reads null here, not 0, until set.
     */
    private Integer retryTimes;
    private String batchNo;
    /**
     * message and errorCode are free strings; the class imposes no length or format.
     */
    private String message;
    private String errorCode;
    private Long companyId;
    private Long refId;
    /**
     * MktTaskDict defines 1 for a whole task run and 2 for one process node run.
     */
    private Integer type;
    /**
     * MktTaskDict defines 0 waiting, 1 success and 2 failure; null matches none of them.
     */
    private Integer status;
    private Date createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(Integer triggerType) {
        this.triggerType = triggerType;
    }

    public Date getTriggerTime() {
        return triggerTime;
    }

    public void setTriggerTime(Date triggerTime) {
        this.triggerTime = triggerTime;
    }

    public String getTriggerKey() {
        return triggerKey;
    }

    public void setTriggerKey(String triggerKey) {
        this.triggerKey = triggerKey;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(Integer retryTimes) {
        this.retryTimes = retryTimes;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
