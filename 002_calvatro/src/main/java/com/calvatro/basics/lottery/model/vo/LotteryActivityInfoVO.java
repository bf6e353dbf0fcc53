/*
 * Gathers the data shown for one lottery activity. It holds the time window as both Date and
 * String, status and type codes, draw counters, and the order-draw settings also found on
 * LotteryTypePO. It also holds two lists: received details and AwardsVO awards. There is no logic,
 * and every field is set and read independently. Whoever fills the object must keep related fields
 * consistent.
 */
package com.calvatro.basics.lottery.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class LotteryActivityInfoVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * startTime and startTimeStr are independent: setting the Date does not update the String, so
     * both must be set whenever both are read.
     */
    private Date startTime;
    private Date endTime;
    private Integer status;
    private Integer themeType;
    /**
     * freeDrawNum, usableNum and consumeNum are stored counts; this class never computes one from
     * the others.
     */
    private Integer freeDrawNum;
    private Integer usableNum;
    /**
     * This is the only Long counter here; the other counts are Integer, so copying it into one of
     * them needs an explicit narrowing.
     */
    private Long pointAmount;
    private Integer consumeNum;
    private Integer effectiveOrderDrawNum;
    /**
     * orderDrawType, orderDrawAmount, orderDrawModel and drawTimesPerOrder have the same names and
     * types as in LotteryTypePO, so values can be copied across field by field.
     */
    private Integer orderDrawType;
    private BigDecimal orderDrawAmount;
    private Integer orderDrawModel;
    private Integer drawTimesPerOrder;
    /**
     * Lists are stored and returned by reference: a caller that edits the returned list edits this
     * object's list. Either list may be null.
     */
    private List<LotteryReceiveDetailVO> receiveList;
    private List<AwardsVO> awardsList;
    /**
     * type and themeType are separate Integer fields; neither is computed from the other.
     */
    private Integer type;
    private Integer amountNum;
    /**
     * Same name and type as themeRefId on LotteryTypePO.
     */
    private Long themeRefId;
    private String startTimeStr;
    private String endTimeStr;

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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getThemeType() {
        return themeType;
    }

    public void setThemeType(Integer themeType) {
        this.themeType = themeType;
    }

    public Integer getFreeDrawNum() {
        return freeDrawNum;
    }

    public void setFreeDrawNum(Integer freeDrawNum) {
        this.freeDrawNum = freeDrawNum;
    }

    public Integer getUsableNum() {
        return usableNum;
    }

    public void setUsableNum(Integer usableNum) {
        this.usableNum = usableNum;
    }

    public Long getPointAmount() {
        return pointAmount;
    }

    public void setPointAmount(Long pointAmount) {
        this.pointAmount = pointAmount;
    }

    public Integer getConsumeNum() {
        return consumeNum;
    }

    public void setConsumeNum(Integer consumeNum) {
        this.consumeNum = consumeNum;
    }

    public Integer getEffectiveOrderDrawNum() {
        return effectiveOrderDrawNum;
    }

    public void setEffectiveOrderDrawNum(Integer effectiveOrderDrawNum) {
        this.effectiveOrderDrawNum = effectiveOrderDrawNum;
    }

    public Integer getOrderDrawType() {
        return orderDrawType;
    }

    public void setOrderDrawType(Integer orderDrawType) {
        this.orderDrawType = orderDrawType;
    }

    public BigDecimal getOrderDrawAmount() {
        return orderDrawAmount;
    }

    public void setOrderDrawAmount(BigDecimal orderDrawAmount) {
        this.orderDrawAmount = orderDrawAmount;
    }

    public Integer getOrderDrawModel() {
        return orderDrawModel;
    }

    public void setOrderDrawModel(Integer orderDrawModel) {
        this.orderDrawModel = orderDrawModel;
    }

    public Integer getDrawTimesPerOrder() {
        return drawTimesPerOrder;
    }

    public void setDrawTimesPerOrder(Integer drawTimesPerOrder) {
        this.drawTimesPerOrder = drawTimesPerOrder;
    }

    public List<LotteryReceiveDetailVO> getReceiveList() {
        return receiveList;
    }

    public void setReceiveList(List<LotteryReceiveDetailVO> receiveList) {
        this.receiveList = receiveList;
    }

    public List<AwardsVO> getAwardsList() {
        return awardsList;
    }

    public void setAwardsList(List<AwardsVO> awardsList) {
        this.awardsList = awardsList;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getAmountNum() {
        return amountNum;
    }

    public void setAmountNum(Integer amountNum) {
        this.amountNum = amountNum;
    }

    public Long getThemeRefId() {
        return themeRefId;
    }

    public void setThemeRefId(Long themeRefId) {
        this.themeRefId = themeRefId;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }
}
