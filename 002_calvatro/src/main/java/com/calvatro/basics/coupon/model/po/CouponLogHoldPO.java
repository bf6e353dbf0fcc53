/*
 * Serializable bean for one coupon log row tied to a theme. It holds a log type, operator, change
 * description, two extension fields, company, creator, times and a soft-delete flag, and it stores
 * values only.
 */
package com.calvatro.basics.coupon.model.po;

import java.io.Serializable;
import java.util.Date;

public class CouponLogHoldPO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long themeId;
    /**
     * Log type is a boxed Integer with no constants here; unboxing a null value throws
     * NullPointerException.
     */
    private Integer logType;
    /**
     * Operator is a numeric id separate from createUserid, so the two may name different users.
     */
    private Long operator;
    private Date createTime;
    /**
     * operateTime and createTime are independent Dates shared by reference; mutating either after
     * setting it changes this row.
     */
    private Date operateTime;
    private Long companyId;
    private Long createUserid;
    /**
     * Change description is free text, so any structured detail must be encoded by the caller.
     */
    private String changeDesc;
    /**
     * extField1 and extField2 are untyped String slots that this class gives no fixed meaning.
     */
    private String extField1;
    private Integer isDeleted;
    private String extField2;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

    public Integer getLogType() {
        return logType;
    }

    public void setLogType(Integer logType) {
        this.logType = logType;
    }

    public Long getOperator() {
        return operator;
    }

    public void setOperator(Long operator) {
        this.operator = operator;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(Date operateTime) {
        this.operateTime = operateTime;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public String getChangeDesc() {
        return changeDesc;
    }

    public void setChangeDesc(String changeDesc) {
        this.changeDesc = changeDesc;
    }

    public String getExtField1() {
        return extField1;
    }

    public void setExtField1(String extField1) {
        this.extField1 = extField1;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getExtField2() {
        return extField2;
    }

    public void setExtField2(String extField2) {
        this.extField2 = extField2;
    }
}
