/*
 * Builds filter conditions for PromotionLimitRulePO queries. createCriteriaInternal supplies the
 * BaseExample parent with a new Criteria. Each method passes a column fragment, a value and a
 * property name to addCriterion and returns the result, so calls can be chained.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.List;

public class PromotionLimitRulePOExample extends BaseExample<PromotionLimitRulePOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andPromotionIdEqualTo(Long value) { return addCriterion("promotion_id =", value, "promotionId"); }
        /**
         * limit_ref, limit_type and promotion_id each offer both an "=" form and an "in" list
         * form.
         */
        public Criteria andLimitRefEqualTo(Long value) { return addCriterion("limit_ref =", value, "limitRef"); }
        public Criteria andLimitTypeEqualTo(Integer value) { return addCriterion("limit_type =", value, "limitType"); }
        public Criteria andRuleTypeEqualTo(Integer value) { return addCriterion("rule_type =", value, "ruleType"); }
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
        public Criteria andPromotionIdIn(List<Long> values) { return addCriterion("promotion_id in", values, "promotionId"); }
        public Criteria andLimitRefIn(List<Long> values) { return addCriterion("limit_ref in", values, "limitRef"); }
        public Criteria andCompanyIdEqualTo(Long value) { return addCriterion("company_id =", value, "companyId"); }
        /**
         * promotion_rule_id has only an "=" form, so one call matches just one rule id.
         */
        public Criteria andPromotionRuleIdEqualTo(Long value) { return addCriterion("promotion_rule_id =", value, "promotionRuleId"); }
        public Criteria andLimitTypeIn(List<Integer> values) { return addCriterion("limit_type in", values, "limitType"); }
    }
}
