/*
 * Query conditions for gift-card account rows, limited to equality on company_id and user_id.
 * createCriteriaInternal supplies the nested Criteria, and each method forwards its column text,
 * value and property name to the inherited addCriterion, returning a Criteria for chaining.
 */
package com.calvatro.basics.giftcard.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;

public class GiftcardAccountPOExample extends BaseExample<GiftcardAccountPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andCompanyIdEqualTo(Long value) { return addCriterion("company_id =", value, "companyId"); }
        public Criteria andUserIdEqualTo(Long value) { return addCriterion("user_id =", value, "userId"); }
    }
}
