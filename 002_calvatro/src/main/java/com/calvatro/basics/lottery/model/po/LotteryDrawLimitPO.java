/*
 * Serializable row bean for a per-customer draw limit within a theme and company. It holds a limit
 * type and reference, a barrier value, a consumed count and the date it counts for, plus
 * soft-delete, availability and creation fields. Accessors only get and set;
 * LotteryDrawLimitPOExample supplies the query conditions over these columns.
 */
package com.calvatro.basics.lottery.model.po;

import java.io.Serializable;
import java.util.Date;

public class LotteryDrawLimitPO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer isAvailable;
    private Integer isDeleted;
    private Date createTime;
    private Integer limitType;
    /**
     * consumedNums and limitBarrier are boxed and unchecked here. LotteryDrawLimitPOExample
     * compares consumed_nums with < or <= and limit_barrier with >= against a caller value, so a
     * query can keep rows where consumed_nums < 3 and limit_barrier >= 3.
     */
    private Integer consumedNums;
    private Integer limitBarrier;
    private Long customerId;
    private Long companyId;
    /**
     * consumedDate is a mutable Date kept by reference; the Example matches it with a between
     * range, so passing a day's first and last instant selects that day's rows.
     */
    private Date consumedDate;
    private Long themeRefId;
    private Long limitRef;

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

    public Integer getLimitType() {
        return limitType;
    }

    public void setLimitType(Integer limitType) {
        this.limitType = limitType;
    }

    public Integer getConsumedNums() {
        return consumedNums;
    }

    public void setConsumedNums(Integer consumedNums) {
        this.consumedNums = consumedNums;
    }

    public Integer getLimitBarrier() {
        return limitBarrier;
    }

    public void setLimitBarrier(Integer limitBarrier) {
        this.limitBarrier = limitBarrier;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Date getConsumedDate() {
        return consumedDate;
    }

    public void setConsumedDate(Date consumedDate) {
        this.consumedDate = consumedDate;
    }

    public Long getThemeRefId() {
        return themeRefId;
    }

    public void setThemeRefId(Long themeRefId) {
        this.themeRefId = themeRefId;
    }

    public Long getLimitRef() {
        return limitRef;
    }

    public void setLimitRef(Long limitRef) {
        this.limitRef = limitRef;
    }
}
