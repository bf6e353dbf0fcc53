/*
 * Serializable bean holding only a list of Long ids. The setter stores the caller's list
 * reference, which may be null.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.util.List;

public class CouponInvalidVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> idList;

    public List<Long> getIdList() {
        return idList;
    }

    public void setIdList(List<Long> idList) {
        this.idList = idList;
    }
}
