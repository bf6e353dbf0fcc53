/*
 * Pairs an mpId with an attend id, an attend record id and a settlement price, in a serializable
 * bean whose accessors store and return fields without checks.
 */
package com.calvatro.basics.activityapply.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class AttendRecordMpVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long activityAttendId;
    private Long activityAttendRecordId;
    private Long mpId;
    /**
     * BigDecimal.equals also compares scale, so 9.9 and 9.90 are unequal under equals, while
     * compareTo returns 0 for them.
     */
    private BigDecimal settlementPrice;

    public Long getActivityAttendId() {
        return activityAttendId;
    }

    public void setActivityAttendId(Long activityAttendId) {
        this.activityAttendId = activityAttendId;
    }

    public Long getActivityAttendRecordId() {
        return activityAttendRecordId;
    }

    public void setActivityAttendRecordId(Long activityAttendRecordId) {
        this.activityAttendRecordId = activityAttendRecordId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public BigDecimal getSettlementPrice() {
        return settlementPrice;
    }

    public void setSettlementPrice(BigDecimal settlementPrice) {
        this.settlementPrice = settlementPrice;
    }
}
