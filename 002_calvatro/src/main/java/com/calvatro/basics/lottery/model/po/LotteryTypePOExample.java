/*
 * Builds filters on lottery type rows; each and-method adds one condition through addCriterion and
 * returns the Criteria so calls can be chained.
 */
package com.calvatro.basics.lottery.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.List;

public class LotteryTypePOExample extends BaseExample<LotteryTypePOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andCompanyIdEqualTo(Long value) { return addCriterion("company_id =", value, "companyId"); }
        /**
         * Strict greater-than: a value of 0 keeps rows holding 1 or more and drops rows holding 0.
         */
        public Criteria andCostFreeDrawTimesGreaterThan(Integer value) { return addCriterion("cost_free_draw_times >", value, "costFreeDrawTimes"); }
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
        public Criteria andThemeRefIdEqualTo(Long value) { return addCriterion("theme_ref_id =", value, "themeRefId"); }
        /**
         * Takes a list for an in clause, so one query can match rows for several theme refs.
         */
        public Criteria andThemeRefIdIn(List<Long> value) { return addCriterion("theme_ref_id in", value, "themeRefId"); }
    }
}
