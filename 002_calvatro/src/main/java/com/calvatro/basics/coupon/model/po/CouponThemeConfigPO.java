/*
 * Stores one configuration rule for a coupon theme as a serializable bean: a ruleType code plus
 * generic slots for two dates, an integer, two amounts and two strings, with audit and delete
 * fields. Nothing in the class says which slots a given rule type uses, so readers interpret them
 * by ruleType. CouponThemeConfigPOExample queries these rows by company, theme, delete flag and
 * rule type.
 */
package com.calvatro.basics.coupon.model.po;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class CouponThemeConfigPO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * ruleType is the only field that tells the slots apart. CouponThemeConfigPOExample matches it
     * singly or with an in list, so one query can fetch several rule types for a theme.
     */
    private Integer ruleType;
    /**
     * ruleTimeConfig1 and ruleTimeConfig2 are independent Dates, and the class imposes no order
     * between them. Both getters return the stored objects, not copies.
     */
    private Date ruleTimeConfig1;
    private Date ruleTimeConfig2;
    /**
     * ruleVal is an Integer while ruleValStr1 and ruleValStr2 are Strings, so a number and two
     * text values can sit on the same rule row.
     */
    private Integer ruleVal;
    /**
     * ruleAmount and ruleAmountExt1 are BigDecimal, so compare them with compareTo. equals treats
     * 5.0 and 5.00 as different.
     */
    private BigDecimal ruleAmount;
    private BigDecimal ruleAmountExt1;
    /**
     * couponThemeId ties the row to a theme. The coupon_theme_id in condition in
     * CouponThemeConfigPOExample loads configs for many themes in one query.
     */
    private Long couponThemeId;
    private Integer isDeleted;
    private Long companyId;
    private Long createUserid;
    private String ruleValStr1;
    private String ruleValStr2;
    private Long id;
    private String createUsername;
    private Date createTime;
    private Long updateUserid;
    private String updateUsername;
    private Date updateTime;

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public Date getRuleTimeConfig1() {
        return ruleTimeConfig1;
    }

    public void setRuleTimeConfig1(Date ruleTimeConfig1) {
        this.ruleTimeConfig1 = ruleTimeConfig1;
    }

    public Date getRuleTimeConfig2() {
        return ruleTimeConfig2;
    }

    public void setRuleTimeConfig2(Date ruleTimeConfig2) {
        this.ruleTimeConfig2 = ruleTimeConfig2;
    }

    public Integer getRuleVal() {
        return ruleVal;
    }

    public void setRuleVal(Integer ruleVal) {
        this.ruleVal = ruleVal;
    }

    public BigDecimal getRuleAmount() {
        return ruleAmount;
    }

    public void setRuleAmount(BigDecimal ruleAmount) {
        this.ruleAmount = ruleAmount;
    }

    public BigDecimal getRuleAmountExt1() {
        return ruleAmountExt1;
    }

    public void setRuleAmountExt1(BigDecimal ruleAmountExt1) {
        this.ruleAmountExt1 = ruleAmountExt1;
    }

    public Long getCouponThemeId() {
        return couponThemeId;
    }

    public void setCouponThemeId(Long couponThemeId) {
        this.couponThemeId = couponThemeId;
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

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public String getRuleValStr1() {
        return ruleValStr1;
    }

    public void setRuleValStr1(String ruleValStr1) {
        this.ruleValStr1 = ruleValStr1;
    }

    public String getRuleValStr2() {
        return ruleValStr2;
    }

    public void setRuleValStr2(String ruleValStr2) {
        this.ruleValStr2 = ruleValStr2;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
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

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
