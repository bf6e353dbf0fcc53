/*
 * A serializable bean with the same field names and types as OperLogDetailPO except companyId,
 * each set and read directly with no logic.
 */
package com.calvatro.basics.logger.model.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * A step of an operation record as listed.
 */
public class OpLogRunningWaterDetailVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Holds the parent record id as a Long that stays null until set; nothing here checks that the
     * parent exists.
     */
    private Long opId;
    /**
     * An Integer code stored unchecked; unboxing a null value throws NullPointerException.
     */
    private Integer opType;
    private String opDesc;
    private String opObjectId;
    private String opValue;
    /**
     * The getter returns the stored Date instance, so a caller that changes it alters this object.
     */
    private Date opTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOpId() {
        return opId;
    }

    public void setOpId(Long opId) {
        this.opId = opId;
    }

    public Integer getOpType() {
        return opType;
    }

    public void setOpType(Integer opType) {
        this.opType = opType;
    }

    public String getOpDesc() {
        return opDesc;
    }

    public void setOpDesc(String opDesc) {
        this.opDesc = opDesc;
    }

    public String getOpObjectId() {
        return opObjectId;
    }

    public void setOpObjectId(String opObjectId) {
        this.opObjectId = opObjectId;
    }

    public String getOpValue() {
        return opValue;
    }

    public void setOpValue(String opValue) {
        this.opValue = opValue;
    }

    public Date getOpTime() {
        return opTime;
    }

    public void setOpTime(Date opTime) {
        this.opTime = opTime;
    }
}
