package com.calvatro.basics.refferralcode.model.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * Summary of a promotion's status and time window. The create bounds are an Integer and a String
 * while the start and end are Dates, so each needs its own conversion before comparing.
 */
public class PromotionSummaryVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer status;
    private Date startTime;
    private Date endTime;
    private Integer createStart;
    private String createEnd;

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

    public Integer getCreateStart() {
        return createStart;
    }

    public void setCreateStart(Integer createStart) {
        this.createStart = createStart;
    }

    public String getCreateEnd() {
        return createEnd;
    }

    public void setCreateEnd(String createEnd) {
        this.createEnd = createEnd;
    }
}
