/*
 * Query-condition builder for LotteryAwardsPO rows. createCriteriaInternal hands BaseExample a
 * fresh Criteria. Each Criteria method adds one equality condition on a fixed column and returns a
 * Criteria, so calls chain.
 */
package com.calvatro.basics.lottery.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;

public class LotteryAwardsPOExample extends BaseExample<LotteryAwardsPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        /**
         * The column and operator text is fixed; only the value comes from the caller.
         */
        public Criteria andCompanyIdEqualTo(Long value) { return addCriterion("company_id =", value, "companyId"); }
        public Criteria andIdEqualTo(Long value) { return addCriterion("id =", value, "id"); }
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
        public Criteria andThemeRefIdEqualTo(Long value) { return addCriterion("theme_ref_id =", value, "themeRefId"); }
    }
}
