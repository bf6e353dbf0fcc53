/*
 * Builds conditions for queries over the table behind CutPriceRecordPO; each method passes
 * addCriterion a column with its operator, the value and the matching property name, and returns a
 * Criteria so calls chain.
 */
package com.calvatro.basics.cut.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;

public class CutPriceRecordPOExample extends BaseExample<CutPriceRecordPOExample.Criteria> {
    /**
     * Gives the generic base its concrete Criteria type, returning a new instance on each call.
     */
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andCompanyIdEqualTo(Long value) { return addCriterion("company_id =", value, "companyId"); }
        public Criteria andCutUserIdEqualTo(Long value) { return addCriterion("cut_user_id =", value, "cutUserId"); }
        public Criteria andIdEqualTo(Long value) { return addCriterion("id =", value, "id"); }
        public Criteria andIdNotEqualTo(Long value) { return addCriterion("id <>", value, "id"); }
        public Criteria andRefInstIdEqualTo(Long value) { return addCriterion("ref_inst_id =", value, "refInstId"); }
        public Criteria andRefThemeIdEqualTo(Long value) { return addCriterion("ref_theme_id =", value, "refThemeId"); }
    }
}
