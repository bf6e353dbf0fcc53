/*
 * Carries one mpId with an activity id, a BigDecimal price, an Integer type code and start and end
 * Dates in a Serializable bean; the accessors store and return each value unchanged.
 */
package com.calvatro.basics.patchgroupon.model.dto.output;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class PatchGrouponSingleOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long mpId;
    private Long activityId;
    private BigDecimal grouponPrice;
    /**
     * Any int or null is accepted; no allowed set is enforced here.
     */
    private Integer frontPromotionType;
    /**
     * Dates are held and returned by reference, so changing a returned Date alters this object; no
     * check keeps startTime before endTime.
     */
    private Date startTime;
    private Date endTime;

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public BigDecimal getGrouponPrice() {
        return grouponPrice;
    }

    public void setGrouponPrice(BigDecimal grouponPrice) {
        this.grouponPrice = grouponPrice;
    }

    public Integer getFrontPromotionType() {
        return frontPromotionType;
    }

    public void setFrontPromotionType(Integer frontPromotionType) {
        this.frontPromotionType = frontPromotionType;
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
}
