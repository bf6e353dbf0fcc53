/*
 * Serializable bean describing a marketing theme with its counts. It holds the reference type,
 * total and remaining numbers, id, title and number, the theme window, a separate coupon validity
 * window, and a usage limit and amount. All values are stored as given.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class MktThemeQueryVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer refType;
    private Integer totalNum;
    /**
     * Not derived from totalNum. Nothing here keeps remainNum within 0 to totalNum.
     */
    private Integer remainNum;
    private Long id;
    private String themeTitle;
    /**
     * startTime/endTime and couponStartTime/couponEndTime are two distinct windows. This class
     * checks neither that each is ordered nor that one contains the other. Each setter keeps the
     * caller's mutable Date.
     */
    private Date startTime;
    private Date endTime;
    private BigDecimal useLimit;
    private BigDecimal amount;
    private Date couponStartTime;
    private Date couponEndTime;
    private String no;

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Integer getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(Integer totalNum) {
        this.totalNum = totalNum;
    }

    public Integer getRemainNum() {
        return remainNum;
    }

    public void setRemainNum(Integer remainNum) {
        this.remainNum = remainNum;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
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

    public BigDecimal getUseLimit() {
        return useLimit;
    }

    public void setUseLimit(BigDecimal useLimit) {
        this.useLimit = useLimit;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Date getCouponStartTime() {
        return couponStartTime;
    }

    public void setCouponStartTime(Date couponStartTime) {
        this.couponStartTime = couponStartTime;
    }

    public Date getCouponEndTime() {
        return couponEndTime;
    }

    public void setCouponEndTime(Date couponEndTime) {
        this.couponEndTime = couponEndTime;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }
}
