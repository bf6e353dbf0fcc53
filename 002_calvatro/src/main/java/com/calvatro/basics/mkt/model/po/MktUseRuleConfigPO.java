/*
 * Holds one use-rule-configuration row: its limit type and dimension, the theme it refers to, a
 * reference type, a deletion flag, the owning company and audit fields.
 */
package com.calvatro.basics.mkt.model.po;

import java.io.Serializable;
import java.util.Date;

public class MktUseRuleConfigPO implements Serializable {
    /**
     * Fixed serialization id; changing it makes previously serialized copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * MktUseRuleConfigPOExample offers only an exact match on limit_type.
     */
    private Integer limitType;
    private Long id;
    /**
     * Spelled themeRef here and in MktUseRulePO, while MktThemeConfigPO uses refTheme; the Example
     * maps it to column theme_ref.
     */
    private Long themeRef;
    private Integer refType;
    /**
     * Date objects are mutable and are stored by reference, so the getter and setter share the
     * caller's instance.
     */
    private Date createTime;
    /**
     * Integer rather than int, so an unset value stays null instead of defaulting to 0.
     */
    private Integer limitDimension;
    /**
     * A boxed Integer: comparing two of them with == can fail for values outside the small cached
     * range, so use equals.
     */
    private Integer isDeleted;
    private Long companyId;
    private Date updateTime;
    private Long updateUserid;
    private String updateUsername;
    private Long createUserid;
    private String createUsername;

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

    public Long getThemeRef() {
        return themeRef;
    }

    public void setThemeRef(Long themeRef) {
        this.themeRef = themeRef;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Integer getLimitDimension() {
        return limitDimension;
    }

    public void setLimitDimension(Integer limitDimension) {
        this.limitDimension = limitDimension;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Long getUpdateUserid() {
        return updateUserid;
    }

    public void setUpdateUserid(Long updateUserid) {
        this.updateUserid = updateUserid;
    }

    public String getUpdateUsername() {
        return updateUsername;
    }

    public void setUpdateUsername(String updateUsername) {
        this.updateUsername = updateUsername;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }
}
