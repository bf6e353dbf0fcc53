/*
 * Builds filter conditions for PromotionLimitPO queries. createCriteriaInternal gives the
 * BaseExample parent a new Criteria. Each method hands a column fragment, a value and a property
 * name to addCriterion and returns the result, so several conditions can be chained.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.List;

public class PromotionLimitPOExample extends BaseExample<PromotionLimitPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andCompanyIdEqualTo(Long value) { return addCriterion("company_id =", value, "companyId"); }
        /**
         * promotion_id and limit_ref each come in an "in" form that takes a list and an "=" form
         * that takes one value.
         */
        public Criteria andPromotionIdIn(List<Long> values) { return addCriterion("promotion_id in", values, "promotionId"); }
        public Criteria andChannelCodeEqualTo(String value) { return addCriterion("channel_code =", value, "channelCode"); }
        public Criteria andLimitTypeEqualTo(Integer value) { return addCriterion("limit_type =", value, "limitType"); }
        public Criteria andLimitRefIn(List<Long> values) { return addCriterion("limit_ref in", values, "limitRef"); }
        public Criteria andStoreMerchantIdEqualTo(Long value) { return addCriterion("store_merchant_id =", value, "storeMerchantId"); }
        public Criteria andPromotionIdEqualTo(Long value) { return addCriterion("promotion_id =", value, "promotionId"); }
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
        /**
         * is_available and is_deleted are separate equality tests, so a query that needs both
         * conditions chains both calls.
         */
        public Criteria andIsAvailableEqualTo(Integer value) { return addCriterion("is_available =", value, "isAvailable"); }
        public Criteria andRuleRefEqualTo(Long value) { return addCriterion("rule_ref =", value, "ruleRef"); }
        public Criteria andLimitRefEqualTo(Long value) { return addCriterion("limit_ref =", value, "limitRef"); }
    }
}
