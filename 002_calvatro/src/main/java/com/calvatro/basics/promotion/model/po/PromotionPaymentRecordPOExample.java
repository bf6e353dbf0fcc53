/*
 * Builds filters for payment-record queries. createCriteriaInternal hands BaseExample a new
 * Criteria, and each method adds one condition through addCriterion from a column-and-operator
 * fragment, the value and the property name. It returns Criteria so conditions chain.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.List;

public class PromotionPaymentRecordPOExample extends BaseExample<PromotionPaymentRecordPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andStatusEqualTo(Integer value) { return addCriterion("status =", value, "status"); }
        public Criteria andIdEqualTo(Long value) { return addCriterion("id =", value, "id"); }
        public Criteria andPromotionIdEqualTo(Long value) { return addCriterion("promotion_id =", value, "promotionId"); }
        /**
         * Chaining andOrderCodeEqualTo with andPromotionIdEqualTo narrows the result to records of
         * one order under one promotion.
         */
        public Criteria andOrderCodeEqualTo(String value) { return addCriterion("order_code =", value, "orderCode"); }
        public Criteria andStatusIn(List<Integer> values) { return addCriterion("status in", values, "status"); }
        public Criteria andPromotionIdIn(List<Long> values) { return addCriterion("promotion_id in", values, "promotionId"); }
        public Criteria andUserIdEqualTo(Long value) { return addCriterion("user_id =", value, "userId"); }
    }
}
