/*
 * Holds one theme-configuration row as plain fields, each with a getter and setter, plus audit
 * fields for who created and last changed it and when.
 */
package com.calvatro.basics.mkt.model.po;

import java.io.Serializable;
import java.util.Date;

public class MktThemeConfigPO implements Serializable {
    /**
     * Fixed so serialized copies stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * MktThemeConfigPOExample compares this by exact equality through andValueEqualTo and offers
     * no pattern match for it.
     */
    private String value;
    /**
     * The Example matches this singly through andTypeEqualTo or against a list through andTypeIn.
     */
    private Integer type;
    /**
     * MktThemeConfigPOExample reads and writes this under the property name refTheme and the
     * column ref_theme, while the use-rule classes spell the same idea themeRef.
     */
    private Long refTheme;
    private Long companyId;
    private Long id;
    private Integer objectType;
    private Integer refType;
    /**
     * An Integer, not a boolean, so it can be null; the Example matches it by value through
     * andIsDeletedEqualTo.
     */
    private Integer isDeleted;
    private Date createTime;
    private Long createUserid;
    private String createUsername;
    private String updateUsername;
    private Long updateUserid;
    private Date updateTime;

    public enum Column {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getRefTheme() {
        return refTheme;
    }

    public void setRefTheme(Long refTheme) {
        this.refTheme = refTheme;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getObjectType() {
        return objectType;
    }

    public void setObjectType(Integer objectType) {
        this.objectType = objectType;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    /**
     * Returns the stored Date itself with no copy, so a caller that changes it changes this object
     * too.
     */
    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Keeps the caller's Date by reference, so later changes to that object show up here.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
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

    public String getUpdateUsername() {
        return updateUsername;
    }

    public void setUpdateUsername(String updateUsername) {
        this.updateUsername = updateUsername;
    }

    public Long getUpdateUserid() {
        return updateUserid;
    }

    public void setUpdateUserid(Long updateUserid) {
        this.updateUserid = updateUserid;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
