/*
 * Holds the keys of one login account lookup: a company id, a user id, an account number and an
 * account type, each nullable; nothing here requires any of them or checks that they agree.
 */
package com.calvatro.basics.common.model.facade.user.dto;

import java.io.Serializable;

/**
 * Query of a login account.
 */
public class LoginAccountInDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long companyId;
    private Long userId;
    private String accountNo;
    /**
     * The account type is a free String, not an enum, so any value passes here and callers must
     * match the spelling the receiver expects.
     */
    private String accountType;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
}
