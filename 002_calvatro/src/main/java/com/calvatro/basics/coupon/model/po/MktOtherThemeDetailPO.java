/*
 * Serializable bean of sixteen nullable fields with plain getters and setters and no logic. It
 * carries a mktOtherThemeId reference and the bindUserId, bindTime and bindUserTel fields.
 * MktOtherThemeDetailPOExample filters on bindUserTel, no, companyId, mktOtherThemeId and refType.
 */
package com.calvatro.basics.coupon.model.po;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class MktOtherThemeDetailPO implements Serializable {
    /**
     * Pinned so the serialized form keeps one version id as fields change.
     */
    private static final long serialVersionUID = 1L;

    private Date createTime;
    private Long createUserid;
    private Long companyId;
    private Long mktOtherThemeId;
    private Integer status;
    private Long id;
    private Date startTime;
    private Date endTime;
    /**
     * Compare useLimit and amount with compareTo rather than equals. 10.0 and 10.00 are equal by
     * compareTo but not by equals, which also compares scale.
     */
    private BigDecimal useLimit;
    private BigDecimal amount;
    private Integer refType;
    /**
     * no is held as a String, so on the Java side 007 and 7 are two different values.
     */
    private String no;
    /**
     * bindUserId, bindTime and bindUserTel are independent nullable fields, and nothing here
     * requires them to be set together.
     */
    private Long bindUserId;
    private Date bindTime;
    private String bindUserTel;
    private String password;

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getMktOtherThemeId() {
        return mktOtherThemeId;
    }

    public void setMktOtherThemeId(Long mktOtherThemeId) {
        this.mktOtherThemeId = mktOtherThemeId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Returns the stored Date instance, not a copy, and the endTime and bindTime getters do the
     * same. A caller that changes a returned Date changes this object.
     */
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

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public Long getBindUserId() {
        return bindUserId;
    }

    public void setBindUserId(Long bindUserId) {
        this.bindUserId = bindUserId;
    }

    public Date getBindTime() {
        return bindTime;
    }

    public void setBindTime(Date bindTime) {
        this.bindTime = bindTime;
    }

    public String getBindUserTel() {
        return bindUserTel;
    }

    public void setBindUserTel(String bindUserTel) {
        this.bindUserTel = bindUserTel;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
