/*
 * Five String fields set and read directly; no conversion to numbers or dates happens in this
 * class.
 */
package com.calvatro.basics.logger.model.vo;

import java.io.Serializable;

/**
 * One step of a pushed operation record; opType is a number and opTime epoch milliseconds, both as text.
 */
public class OpLogDetailVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Text such as "3" must be parsed, for example with Integer.valueOf, before it can fill
     * OperLogDetailPO's Integer opType; null or non-numeric text fails that parse.
     */
    private String opType;
    private String opDesc;
    private String opObjectId;
    private String opValue;
    /**
     * Epoch-millisecond text such as "1000" becomes a Date through new
     * Date(Long.parseLong("1000")), one second after the epoch; an empty string throws
     * NumberFormatException.
     */
    private String opTime;

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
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

    public String getOpTime() {
        return opTime;
    }

    public void setOpTime(String opTime) {
        this.opTime = opTime;
    }
}
