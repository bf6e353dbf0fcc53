/*
 * Query conditions for balance-change rows, offering equality on company_id, giftcard_id,
 * order_code and user_id. createCriteriaInternal supplies the nested Criteria, and each method
 * forwards column text, value and property name to the inherited addCriterion, returning a
 * Criteria for chaining.
 */
package com.calvatro.basics.giftcard.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;

public class GiftcardTurnoverPOExample extends BaseExample<GiftcardTurnoverPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andCompanyIdEqualTo(Long value) { return addCriterion("company_id =", value, "companyId"); }
        public Criteria andGiftcardIdEqualTo(Long value) { return addCriterion("giftcard_id =", value, "giftcardId"); }
        public Criteria andOrderCodeEqualTo(String value) { return addCriterion("order_code =", value, "orderCode"); }
        public Criteria andUserIdEqualTo(Long value) { return addCriterion("user_id =", value, "userId"); }
    }
}
