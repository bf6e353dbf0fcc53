/*
 * Serializable bean holding a coupon's usage constraints: lists of ids and service types, a range
 * value, lower and upper amount limits, a deduction type and a start and end time. Getters and
 * setters pass values straight through. The class enforces no order between startTime and endTime,
 * or between useLimit and useUpLimit, so callers comparing them must check that themselves.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class CouponCanUseDiseaseVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The list setters keep the caller's list reference rather than a copy, so later changes to
     * that list show up here. A null list stays null.
     */
    private List<Long> diseaseCenterIdList;
    private List<Long> teamDiseaseIdList;
    private List<Integer> couponServiceTypeList;
    private Integer diseaseCenterRange;
    /**
     * Compare these BigDecimal limits with compareTo, since equals also weighs scale: 100 and
     * 100.00 are equal by compareTo but not by equals.
     */
    private BigDecimal useLimit;
    private BigDecimal useUpLimit;
    private Long couponId;
    private Integer couponDeductionType;
    /**
     * Date is mutable and the getters return the stored instance, so altering a returned Date also
     * changes this object's time.
     */
    private Date endTime;
    private Date startTime;

    public List<Long> getDiseaseCenterIdList() {
        return diseaseCenterIdList;
    }

    public void setDiseaseCenterIdList(List<Long> diseaseCenterIdList) {
        this.diseaseCenterIdList = diseaseCenterIdList;
    }

    public List<Long> getTeamDiseaseIdList() {
        return teamDiseaseIdList;
    }

    public void setTeamDiseaseIdList(List<Long> teamDiseaseIdList) {
        this.teamDiseaseIdList = teamDiseaseIdList;
    }

    public List<Integer> getCouponServiceTypeList() {
        return couponServiceTypeList;
    }

    public void setCouponServiceTypeList(List<Integer> couponServiceTypeList) {
        this.couponServiceTypeList = couponServiceTypeList;
    }

    public Integer getDiseaseCenterRange() {
        return diseaseCenterRange;
    }

    public void setDiseaseCenterRange(Integer diseaseCenterRange) {
        this.diseaseCenterRange = diseaseCenterRange;
    }

    public BigDecimal getUseLimit() {
        return useLimit;
    }

    public void setUseLimit(BigDecimal useLimit) {
        this.useLimit = useLimit;
    }

    public BigDecimal getUseUpLimit() {
        return useUpLimit;
    }

    public void setUseUpLimit(BigDecimal useUpLimit) {
        this.useUpLimit = useUpLimit;
    }

    public Long getCouponId() {
        return couponId;
    }

    public void setCouponId(Long couponId) {
        this.couponId = couponId;
    }

    public Integer getCouponDeductionType() {
        return couponDeductionType;
    }

    public void setCouponDeductionType(Integer couponDeductionType) {
        this.couponDeductionType = couponDeductionType;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }
}
