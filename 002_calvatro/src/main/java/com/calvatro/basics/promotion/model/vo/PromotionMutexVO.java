/*
 * Records one mutex entry for a product: the promotion id and title, its start and end times, a
 * reference id and the time the mutex was recorded. All fields are nullable and stored as given.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.Date;

public class PromotionMutexVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Date endTime;
    private Long mpId;
    /**
     * A separate Date from the promotion window; nothing here checks that it falls between
     * startTime and endTime.
     */
    private Date mutexRecordTime;
    private String promTitle;
    private Long promotionId;
    /**
     * refId is a plain Long with no link enforced to mpId or promotionId; it is set and read only
     * through its own accessors.
     */
    private Long refId;
    private Date startTime;

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Date getMutexRecordTime() {
        return mutexRecordTime;
    }

    public void setMutexRecordTime(Date mutexRecordTime) {
        this.mutexRecordTime = mutexRecordTime;
    }

    public String getPromTitle() {
        return promTitle;
    }

    public void setPromTitle(String promTitle) {
        this.promTitle = promTitle;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

}
