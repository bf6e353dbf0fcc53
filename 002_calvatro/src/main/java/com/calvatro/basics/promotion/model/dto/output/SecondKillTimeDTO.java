/*
 * Holds one timed promotion slot for display: a start and end Date, a sysTime Date, a numeric
 * status with a separate status string, and preformatted time and date strings. It is a mutable
 * serializable bean; none of the strings is computed from the Dates here.
 */
package com.calvatro.basics.promotion.model.dto.output;

import java.io.Serializable;
import java.util.Date;

public class SecondKillTimeDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Date endTime;
    /**
     * Plain String set by the caller; it is not derived from startTime or endTime, so updating a
     * Date does not refresh it.
     */
    private String monthOrDay;
    private Long promotionId;
    private Date startTime;
    /**
     * status and statusStr are independent fields. Changing one does not update the other, so a
     * caller must set both to keep them consistent.
     */
    private Integer status;
    private String statusStr;
    /**
     * A Date value carried alongside the slot times. Nothing here compares it with startTime or
     * endTime.
     */
    private Date sysTime;
    /**
     * Preformatted text, like yearAndMonthAndDay; any formatting is done by whoever sets it.
     */
    private String timeStr;
    private String yearAndMonthAndDay;

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getMonthOrDay() {
        return monthOrDay;
    }

    public void setMonthOrDay(String monthOrDay) {
        this.monthOrDay = monthOrDay;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public Date getSysTime() {
        return sysTime;
    }

    public void setSysTime(Date sysTime) {
        this.sysTime = sysTime;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getYearAndMonthAndDay() {
        return yearAndMonthAndDay;
    }

    public void setYearAndMonthAndDay(String yearAndMonthAndDay) {
        this.yearAndMonthAndDay = yearAndMonthAndDay;
    }

}
