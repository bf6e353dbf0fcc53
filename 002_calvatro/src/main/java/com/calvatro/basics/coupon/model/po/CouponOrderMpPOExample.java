/*
 * Supplies BaseExample with a Criteria that adds no conditions of its own, so queries for this
 * type use only BaseCriteria's methods.
 */
package com.calvatro.basics.coupon.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;

public class CouponOrderMpPOExample extends BaseExample<CouponOrderMpPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
    }
}
