/*
 * Holds a schedule's id, its theme reference (refThemeId and refType) and its time window.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;

public class ActivityScheduleVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * startTime and endTime are plain Strings, unlike the Date used elsewhere in this package. No
     * format is checked, and comparing them as strings orders them correctly only when both use
     * one fixed-width format.
     */
    private String endTime;
    private Long id;
    private Long refThemeId;
    private Integer refType;
    private String startTime;

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRefThemeId() {
        return refThemeId;
    }

    public void setRefThemeId(Long refThemeId) {
        this.refThemeId = refThemeId;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

}
