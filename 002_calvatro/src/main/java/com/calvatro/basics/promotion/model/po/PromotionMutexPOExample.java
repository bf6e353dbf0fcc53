/*
 * Builds filters for mutex-record queries. createCriteriaInternal supplies a new Criteria, and
 * each method adds one condition through addCriterion from a column-and-operator fragment, the
 * value and the bean property name. It returns Criteria so the calls chain.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.List;

public class PromotionMutexPOExample extends BaseExample<PromotionMutexPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        /**
         * EqualTo and In forms exist for the same column. A list [3, 7] gives
         * promotion_scope_record_id in with both values, while EqualTo(3) gives a single = match.
         */
        public Criteria andPromotionScopeRecordIdIn(List<Long> values) { return addCriterion("promotion_scope_record_id in", values, "promotionScopeRecordId"); }
        public Criteria andActivityScheduleMpIdIn(List<Long> values) { return addCriterion("activity_schedule_mp_id in", values, "activityScheduleMpId"); }
        public Criteria andIdIn(List<Long> values) { return addCriterion("id in", values, "id"); }
        public Criteria andPromotionIdEqualTo(Long value) { return addCriterion("promotion_id =", value, "promotionId"); }
        public Criteria andPromotionScopeRecordIdEqualTo(Long value) { return addCriterion("promotion_scope_record_id =", value, "promotionScopeRecordId"); }
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
        public Criteria andActivityScheduleMpIdEqualTo(Long value) { return addCriterion("activity_schedule_mp_id =", value, "activityScheduleMpId"); }
    }
}
