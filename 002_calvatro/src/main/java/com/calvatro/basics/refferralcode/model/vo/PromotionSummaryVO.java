/*
 * Carries a promotion status and two date ranges, one of start and end times and one of creation
 * bounds, as a serializable bean whose getters and setters read and write the fields directly with
 * no checks.
 */
package com.calvatro.basics.refferralcode.model.vo;

import java.io.Serializable;
import java.util.Date;

public class PromotionSummaryVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A wrapper type, so a null status stays distinct from any status number.
     */
    private Integer status;
    private Date startTime;
    private Date endTime;
    private Date createStart;
    private Date createEnd;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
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

    public Date getCreateStart() {
        return createStart;
    }

    public void setCreateStart(Date createStart) {
        this.createStart = createStart;
    }

    public Date getCreateEnd() {
        return createEnd;
    }

    public void setCreateEnd(Date createEnd) {
        this.createEnd = createEnd;
    }
}
