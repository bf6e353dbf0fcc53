/*
 * Serializable bean holding two separate lists of Long ids, one named invalid and one named valid.
 * Nothing here checks that an id appears in only one list or that either list is non-null. Both
 * are stored and returned as the same references the setters received.
 */
package com.calvatro.basics.coupon.model.dto.output;

import java.io.Serializable;
import java.util.List;

public class CouponInvalidDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> invalidCouponIdList;
    private List<Long> validCouponIdList;

    public List<Long> getInvalidCouponIdList() {
        return invalidCouponIdList;
    }

    public void setInvalidCouponIdList(List<Long> invalidCouponIdList) {
        this.invalidCouponIdList = invalidCouponIdList;
    }

    public List<Long> getValidCouponIdList() {
        return validCouponIdList;
    }

    public void setValidCouponIdList(List<Long> validCouponIdList) {
        this.validCouponIdList = validCouponIdList;
    }
}
