/*
 * Persistent log entry of one operation: its operType, the operUserid who ran it, the refTheme and
 * refType it concerns and the company. The operation date is kept apart from the record's own
 * creation time, and there is a deletion flag.
 */
package com.calvatro.basics.mkt.model.po;

import java.io.Serializable;
import java.util.Date;

public class MktLogPO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer isDeleted;
    private Integer refType;
    private Long refTheme;
    private Long operUserid;
    private Long companyId;
    /**
     * operType is stored as a raw Integer code, with no range check here.
     */
    private Integer operType;
    /**
     * operDate and createTime have separate setters, so the time the operation happened can be set
     * independently of when the record was created.
     */
    private Date operDate;
    private Date createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Long getRefTheme() {
        return refTheme;
    }

    public void setRefTheme(Long refTheme) {
        this.refTheme = refTheme;
    }

    public Long getOperUserid() {
        return operUserid;
    }

    public void setOperUserid(Long operUserid) {
        this.operUserid = operUserid;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getOperType() {
        return operType;
    }

    public void setOperType(Integer operType) {
        this.operType = operType;
    }

    public Date getOperDate() {
        return operDate;
    }

    public void setOperDate(Date operDate) {
        this.operDate = operDate;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
