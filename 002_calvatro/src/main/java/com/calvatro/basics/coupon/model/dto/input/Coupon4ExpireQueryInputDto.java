/*
 * Holds the filters of a coupon query by company, status and a filter time, plus a Long start
 * value, with no logic.
 */
package com.calvatro.basics.coupon.model.dto.input;

import java.io.Serializable;
import java.util.Date;

public class Coupon4ExpireQueryInputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long companyId;
    /**
     * The getter returns the stored java.util.Date itself, so changing the returned object also
     * changes this filter time.
     */
    private Date filterTime;
    private Integer status;
    private Long start;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Date getFilterTime() {
        return filterTime;
    }

    public void setFilterTime(Date filterTime) {
        this.filterTime = filterTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getStart() {
        return start;
    }

    public void setStart(Long start) {
        this.start = start;
    }
}
