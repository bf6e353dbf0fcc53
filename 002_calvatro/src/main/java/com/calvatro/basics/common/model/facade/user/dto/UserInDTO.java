/*
 * Carries the filter of a user lookup: a company id, a mobile number and a list of user ids.
 */
package com.calvatro.basics.common.model.facade.user.dto;

import java.io.Serializable;
import java.util.List;

/**
 * Query of users by ids or mobile.
 */
public class UserInDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long companyId;
    private String mobile;
    /**
     * The list is stored as given and may be null or empty.
     */
    private List<Long> userIdList;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public List<Long> getUserIdList() {
        return userIdList;
    }

    public void setUserIdList(List<Long> userIdList) {
        this.userIdList = userIdList;
    }
}
