/*
 * Builds filter conditions for promotion single-rule queries. Callers chain and-methods on a
 * Criteria obtained through the BaseExample parent. Each method forwards a column-and-operator
 * string, its value and the PromotionSingleRulePO property name to the inherited addCriterion.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.List;

public class PromotionSingleRulePOExample extends BaseExample<PromotionSingleRulePOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andPromotionIdIn(List<Long> values) { return addCriterion("promotion_id in", values, "promotionId"); }
        public Criteria andCompanyIdEqualTo(Long value) { return addCriterion("company_id =", value, "companyId"); }
        public Criteria andPromotionIdEqualTo(Long value) { return addCriterion("promotion_id =", value, "promotionId"); }
        public Criteria andMpIdIn(List<Long> values) { return addCriterion("mp_id in", values, "mpId"); }
        public Criteria andIdIn(List<Long> values) { return addCriterion("id in", values, "id"); }
        public Criteria andSeriesParentIdEqualTo(Long value) { return addCriterion("series_parent_id =", value, "seriesParentId"); }
        public Criteria andMpIdEqualTo(Long value) { return addCriterion("mp_id =", value, "mpId"); }
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
        /**
         * The IS NOT NULL checks pass no value, so they use the one-argument addCriterion.
         */
        public Criteria andContentValueIsNotNull() { return addCriterion("content_value is not null"); }
        public Criteria andPresellTotalPriceIsNotNull() { return addCriterion("presell_total_price is not null"); }
        /**
         * mp_id <> value leaves out rows equal to value and also rows whose mp_id is NULL,
         * following SQL null comparison.
         */
        public Criteria andMpIdNotEqualTo(Long value) { return addCriterion("mp_id <>", value, "mpId"); }
    }
}
