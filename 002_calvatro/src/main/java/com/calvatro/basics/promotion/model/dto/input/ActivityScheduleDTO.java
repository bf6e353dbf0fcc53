/*
 * Describes one time window of an activity: its own id, the theme it refers to with a reference
 * type, and start and end times.
 */
package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;
import java.util.Date;

public class ActivityScheduleDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * No check here keeps endTime after startTime, and both Date objects are shared with callers,
     * not copied.
     */
    private Date endTime;
    private Long id;
    private Long refThemeId;
    private Integer refType;
    private Date startTime;

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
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

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

}
