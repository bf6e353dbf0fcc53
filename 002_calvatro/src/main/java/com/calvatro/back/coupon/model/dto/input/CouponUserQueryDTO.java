/*
 * Serializable query input holding a list of SendUserDTO users, a start and end Date, and an
 * Integer source code. No field is checked, so an empty list or a start after the end passes
 * through as given.
 */
package com.calvatro.back.coupon.model.dto.input;

import com.calvatro.basics.coupon.model.dto.input.SendUserDTO;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class CouponUserQueryDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<SendUserDTO> users;
    /**
     * Date is mutable and the setter keeps the reference it gets, so later changes to the caller's
     * Date also change this query.
     */
    private Date startDate;
    private Date endDate;
    private Integer source;

    public List<SendUserDTO> getUsers() {
        return users;
    }

    public void setUsers(List<SendUserDTO> users) {
        this.users = users;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }
}
