/*
 * Models a member with a Long user id and four nested parts: two AccountInfo objects, one for
 * points and one for growth, a MemberLevelInfo and a MemberTypeInfo. The nested classes are static
 * and serializable on their own, so they can be built and set without an outer instance. Every
 * part starts null, so reading a balance needs a null check at each step, for example
 * getPointAccountInfo() before getBalanceAmount().
 */
package com.calvatro.basics.common.model.facade.crm.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A member as the customer service reports it: point and growth accounts, level and type.
 */
public class UserDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long userId;
    private AccountInfo pointAccountInfo;
    private AccountInfo growthAccountInfo;
    private MemberLevelInfo memberLevelInfo;
    private MemberTypeInfo memberTypeInfo;

    /** Balance and frozen amount of an account. */
    public static class AccountInfo implements Serializable {
        /**
         * Each nested class has its own serialVersionUID, so its serialized form is versioned
         * apart from UserDTO's.
         */
        private static final long serialVersionUID = 1L;
        /**
         * One class serves both the point and the growth account. Its two BigDecimal amounts are
         * stored independently, and nothing here keeps the frozen amount within the balance.
         */
        private BigDecimal balanceAmount;
        private BigDecimal freezenAmount;

        public BigDecimal getBalanceAmount() {
            return balanceAmount;
        }

        public void setBalanceAmount(BigDecimal balanceAmount) {
            this.balanceAmount = balanceAmount;
        }

        public BigDecimal getFreezenAmount() {
            return freezenAmount;
        }

        public void setFreezenAmount(BigDecimal freezenAmount) {
            this.freezenAmount = freezenAmount;
        }
    }

    /** The member level. */
    public static class MemberLevelInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * A Long id with the level name beside it; the two are set independently.
         */
        private Long id;
        private String levelName;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }
    }

    /** The member type. */
    public static class MemberTypeInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * An Integer type code with its display name held beside it. They are set separately, so
         * nothing keeps the two in step.
         */
        private Integer type;
        private String name;

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public AccountInfo getPointAccountInfo() {
        return pointAccountInfo;
    }

    public void setPointAccountInfo(AccountInfo pointAccountInfo) {
        this.pointAccountInfo = pointAccountInfo;
    }

    public AccountInfo getGrowthAccountInfo() {
        return growthAccountInfo;
    }

    public void setGrowthAccountInfo(AccountInfo growthAccountInfo) {
        this.growthAccountInfo = growthAccountInfo;
    }

    public MemberLevelInfo getMemberLevelInfo() {
        return memberLevelInfo;
    }

    public void setMemberLevelInfo(MemberLevelInfo memberLevelInfo) {
        this.memberLevelInfo = memberLevelInfo;
    }

    public MemberTypeInfo getMemberTypeInfo() {
        return memberTypeInfo;
    }

    public void setMemberTypeInfo(MemberTypeInfo memberTypeInfo) {
        this.memberTypeInfo = memberTypeInfo;
    }
}
