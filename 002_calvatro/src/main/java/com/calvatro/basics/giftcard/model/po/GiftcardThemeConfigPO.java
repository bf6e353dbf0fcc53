/*
 * Serializable row object for one configuration rule attached to a gift-card theme. Each rule
 * holds a rule type, an integer value, two string values and two dates, with company, creator and
 * deletion markers. Plain getters and setters move the values with no checks, and every field
 * starts null.
 */
package com.calvatro.basics.giftcard.model.po;

import java.io.Serializable;
import java.util.Date;

public class GiftcardThemeConfigPO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A rule can carry this integer, the two strings and the two dates below. This class does not
     * decide which of them a given ruleType uses, so unused ones simply stay null.
     */
    private Integer ruleVal;
    private Long giftcardThemeId;
    private Long companyId;
    private Long createUserid;
    private Integer ruleType;
    /**
     * The getters return the stored Date objects themselves. A caller that changes a returned Date
     * changes this config too.
     */
    private Date ruleTimeConfig1;
    private Date ruleTimeConfig2;
    /**
     * Boxed flag, null until set. GiftcardThemeConfigPOExample filters it by exact value on
     * is_deleted, and unboxing it without a null test throws.
     */
    private Integer isDeleted;
    private String ruleValStr1;
    private String ruleValStr2;
    private Long id;

    public Integer getRuleVal() {
        return ruleVal;
    }

    public void setRuleVal(Integer ruleVal) {
        this.ruleVal = ruleVal;
    }

    public Long getGiftcardThemeId() {
        return giftcardThemeId;
    }

    public void setGiftcardThemeId(Long giftcardThemeId) {
        this.giftcardThemeId = giftcardThemeId;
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

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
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
}
