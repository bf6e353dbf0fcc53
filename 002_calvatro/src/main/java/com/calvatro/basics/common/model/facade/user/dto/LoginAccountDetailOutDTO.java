/*
 * Returns one login account as a serializable bean of a Long user id and two Strings, account
 * number and mobile, stored as given.
 */
package com.calvatro.basics.common.model.facade.user.dto;

import java.io.Serializable;

/**
 * A login account of a user.
 */
public class LoginAccountDetailOutDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long userId;
    private String accountNo;
    /**
     * A String, so leading zeros and plus signs are kept; nothing here checks its format.
     */
    private String mobile;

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
