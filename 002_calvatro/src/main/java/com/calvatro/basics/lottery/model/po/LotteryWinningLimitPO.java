/*
 * Holds one winning-limit row as mutable fields with no logic: customer, theme ref, limit type,
 * the counter winningTimes, the threshold limitBarrier and consumedDate.
 * LotteryWinningLimitPOExample queries these by customer, theme, limit type, a consumedDate range
 * and limitBarrier >= a value.
 */
package com.calvatro.basics.lottery.model.po;

import java.io.Serializable;
import java.util.Date;

public class LotteryWinningLimitPO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long customerId;
    private Integer limitType;
    private Long id;
    private Integer isAvailable;
    private Integer isDeleted;
    private Date createTime;
    /**
     * Just a stored counter; nothing in this class increments it or compares it with limitBarrier.
     */
    private Integer winningTimes;
    /**
     * A Date, so it also carries a time of day. The consumed_date between filter in the example
     * class includes both ends.
     */
    private Date consumedDate;
    private Long companyId;
    /**
     * Queried with limit_barrier >= value, so a barrier equal to the value, for example 3 against
     * 3, still matches.
     */
    private Integer limitBarrier;
    private Long themeRefId;

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public Integer getLimitType() {
        return limitType;
    }

    public void setLimitType(Integer limitType) {
        this.limitType = limitType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Integer getWinningTimes() {
        return winningTimes;
    }

    public void setWinningTimes(Integer winningTimes) {
        this.winningTimes = winningTimes;
    }

    public Date getConsumedDate() {
        return consumedDate;
    }

    public void setConsumedDate(Date consumedDate) {
        this.consumedDate = consumedDate;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getLimitBarrier() {
        return limitBarrier;
    }

    public void setLimitBarrier(Integer limitBarrier) {
        this.limitBarrier = limitBarrier;
    }

    public Long getThemeRefId() {
        return themeRefId;
    }

    public void setThemeRefId(Long themeRefId) {
        this.themeRefId = themeRefId;
    }
}
