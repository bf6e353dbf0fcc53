/*
 * Holds one user's membership for output: the member type and level, each as a code plus a display
 * name, and three BigDecimal balances. Fields start null and are filled through setters. Two
 * setters come in overloaded pairs, so callers may pass the type as text and the level as a
 * numeric id. A bare null argument to either pair does not compile without a cast, because both
 * overloads take a reference type.
 */
package com.calvatro.basics.common.model.facade.user.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Membership of a user: type, level and the balances of the point and growth accounts.
 */
public class MemberInfoOutputDTO implements Serializable {
    /**
     * Fixed so Java serialization does not derive a version id from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private Integer memberType;
    private String memberTypeName;
    private String memberLevelCode;
    private String memberLevelName;
    private BigDecimal amountBalance;
    private BigDecimal amountFreeze;
    /**
     * The name is spelt growthBalence, and the getter and setter use that spelling, so bean and
     * JSON property names follow it.
     */
    private BigDecimal growthBalence;

    public Integer getMemberType() {
        return memberType;
    }

    public void setMemberType(Integer memberType) {
        this.memberType = memberType;
    }

    /** The member type given as text (blank: none). */
    public void setMemberType(String memberType) {
        // Null or whitespace-only text gives null. Other text is trimmed and parsed, so " 12 "
        // becomes 12. Non-numeric text such as "A1" throws NumberFormatException from
        // Integer.valueOf, and the field stays unchanged.
        this.memberType = memberType == null || memberType.trim().isEmpty() ? null : Integer.valueOf(memberType.trim());
    }

    public String getMemberTypeName() {
        return memberTypeName;
    }

    public void setMemberTypeName(String memberTypeName) {
        this.memberTypeName = memberTypeName;
    }

    public String getMemberLevelCode() {
        return memberLevelCode;
    }

    public void setMemberLevelCode(String memberLevelCode) {
        this.memberLevelCode = memberLevelCode;
    }

    /** The level code given as the level id. */
    public void setMemberLevelCode(Long memberLevelId) {
        // Stores the id's decimal text, so 5L becomes "5". Null stays null.
        this.memberLevelCode = memberLevelId == null ? null : memberLevelId.toString();
    }

    public String getMemberLevelName() {
        return memberLevelName;
    }

    public void setMemberLevelName(String memberLevelName) {
        this.memberLevelName = memberLevelName;
    }

    public BigDecimal getAmountBalance() {
        return amountBalance;
    }

    public void setAmountBalance(BigDecimal amountBalance) {
        this.amountBalance = amountBalance;
    }

    public BigDecimal getAmountFreeze() {
        return amountFreeze;
    }

    public void setAmountFreeze(BigDecimal amountFreeze) {
        this.amountFreeze = amountFreeze;
    }

    public BigDecimal getGrowthBalence() {
        return growthBalence;
    }

    public void setGrowthBalence(BigDecimal growthBalence) {
        this.growthBalence = growthBalence;
    }
}
