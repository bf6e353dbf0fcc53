/*
 * Persistent record of one generation batch: the refTheme it belongs to, an mktType and a type
 * code, the company, the generateNums count, and who created it and when.
 */
package com.calvatro.basics.mkt.model.po;

import java.io.Serializable;
import java.util.Date;

public class MktGenerateBatchPO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long refTheme;
    private Integer mktType;
    /**
     * mktType and type are separate codes; this class neither relates nor validates them.
     */
    private Integer type;
    private Long companyId;
    /**
     * generateNums is a boxed Integer, so an unset count reads as null rather than 0; sum or
     * compare it only after a null check.
     */
    private Integer generateNums;
    private Long createUserid;
    private Date createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRefTheme() {
        return refTheme;
    }

    public void setRefTheme(Long refTheme) {
        this.refTheme = refTheme;
    }

    public Integer getMktType() {
        return mktType;
    }

    public void setMktType(Integer mktType) {
        this.mktType = mktType;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getGenerateNums() {
        return generateNums;
    }

    public void setGenerateNums(Integer generateNums) {
        this.generateNums = generateNums;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public Date getCreateTime() {
        return createTime;
    }

    /**
     * The caller's Date object itself is stored, so later changes to it show through
     * getCreateTime.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
