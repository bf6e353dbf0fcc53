/*
 * Persistent record of one sync operation: the local reference (refId, refType), a type and
 * typeValue, an outRefId, and the params and message as plain strings. It also keeps a status, a
 * retry count, the company, and create and update times.
 */
package com.calvatro.basics.mkt.model.po;

import java.io.Serializable;
import java.util.Date;

public class MktSyncRecordPO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * status is a raw Integer code; this class neither restricts its values nor ties them to
     * retryTimes.
     */
    private Integer status;
    /**
     * params and message are free text with no length or format check here; any structure inside
     * them is up to the code that writes and reads them.
     */
    private String params;
    private String message;
    private String outRefId;
    private String typeValue;
    private Long companyId;
    private Long refId;
    private Integer refType;
    private Integer type;
    /**
     * retryTimes is a boxed Integer, so it starts as null, not 0; incrementing an unset value by
     * unboxing throws NullPointerException.
     */
    private Integer retryTimes;
    /**
     * updateTime is independent of createTime; nothing here changes it when status or retryTimes
     * change.
     */
    private Date updateTime;
    private Long id;
    private Date createTime;

    public enum Column {
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOutRefId() {
        return outRefId;
    }

    public void setOutRefId(String outRefId) {
        this.outRefId = outRefId;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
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

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(Integer retryTimes) {
        this.retryTimes = retryTimes;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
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
}
