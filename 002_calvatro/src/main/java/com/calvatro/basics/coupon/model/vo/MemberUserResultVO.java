/*
 * Serializable result bean for one member user: user id, cell number and a numeric user type code,
 * each stored and returned as given.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class MemberUserResultVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long userId;
    private String cellNo;
    private Integer userType;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getCellNo() {
        return cellNo;
    }

    public void setCellNo(String cellNo) {
        this.cellNo = cellNo;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }
}
