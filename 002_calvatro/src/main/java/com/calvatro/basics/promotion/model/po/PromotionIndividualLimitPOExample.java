/*
 * Builds filter conditions for PromotionIndividualLimitPO queries. createCriteriaInternal supplies
 * a new Criteria to the BaseExample parent. Each method passes a column fragment, a value and a
 * property name to addCriterion and returns the result so calls chain.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.List;

public class PromotionIndividualLimitPOExample extends BaseExample<PromotionIndividualLimitPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        /**
         * Most methods test a single value with "="; promotion_id is the one column that also
         * offers an "in" list form.
         */
        public Criteria andCustomerIdEqualTo(Long value) { return addCriterion("customer_id =", value, "customerId"); }
        public Criteria andRuleTypeEqualTo(Integer value) { return addCriterion("rule_type =", value, "ruleType"); }
        public Criteria andRuleRefEqualTo(Long value) { return addCriterion("rule_ref =", value, "ruleRef"); }
        public Criteria andPromotionIdEqualTo(Long value) { return addCriterion("promotion_id =", value, "promotionId"); }
        public Criteria andChannelCodeEqualTo(String value) { return addCriterion("channel_code =", value, "channelCode"); }
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
        /**
         * Pass the whole id list at once; the "promotion_id in" fragment takes the list as its
         * single value.
         */
        public Criteria andPromotionIdIn(List<Long> values) { return addCriterion("promotion_id in", values, "promotionId"); }
        public Criteria andLimitRefEqualTo(Long value) { return addCriterion("limit_ref =", value, "limitRef"); }
        public Criteria andLimitTypeEqualTo(Integer value) { return addCriterion("limit_type =", value, "limitType"); }
    }
}
