/*
 * Input naming a reference (a refType and a refId) for an activity, with the activity id, an mpId,
 * a Boolean hasSettlePrice and a BigDecimal settlementPrice. Each is set independently, and
 * nothing in this class ties the flag to the price.
 */
package com.calvatro.basics.activityapply.model.input;

import java.io.Serializable;
import java.math.BigDecimal;

public class RefAttendActivityInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer refType;
    private Long refId;
    private Long activityId;
    private Long mpId;
    private Boolean hasSettlePrice;
    private BigDecimal settlementPrice;

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    /**
     * Boxed Boolean: null differs from false, and testing a null value directly in a condition
     * unboxes it and throws a NullPointerException.
     */
    public Boolean getHasSettlePrice() {
        return hasSettlePrice;
    }

    public void setHasSettlePrice(Boolean hasSettlePrice) {
        this.hasSettlePrice = hasSettlePrice;
    }

    /**
     * BigDecimal keeps the scale it was given, so equals treats 1.0 and 1.00 as different while
     * compareTo treats them as equal.
     */
    public BigDecimal getSettlementPrice() {
        return settlementPrice;
    }

    public void setSettlementPrice(BigDecimal settlementPrice) {
        this.settlementPrice = settlementPrice;
    }
}
