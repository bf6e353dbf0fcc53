/*
 * Builds conditions for queries over the table behind CutPriceInstPO. Each Criteria method passes
 * addCriterion a column name with its SQL operator, the value, and the matching CutPriceInstPO
 * property name, and returns a Criteria so calls can be chained, as in
 * andCompanyIdEqualTo(c).andStatusNotEqualTo(s).
 */
package com.calvatro.basics.cut.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.List;

public class CutPriceInstPOExample extends BaseExample<CutPriceInstPOExample.Criteria> {
    /**
     * Gives the generic base its concrete Criteria type, returning a new instance on each call.
     */
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andCompanyIdEqualTo(Long value) { return addCriterion("company_id =", value, "companyId"); }
        public Criteria andIdEqualTo(Long value) { return addCriterion("id =", value, "id"); }
        public Criteria andIdNotEqualTo(Long value) { return addCriterion("id <>", value, "id"); }
        public Criteria andMpIdEqualTo(Long value) { return addCriterion("mp_id =", value, "mpId"); }
        public Criteria andMpParentIdEqualTo(Long value) { return addCriterion("mp_parent_id =", value, "mpParentId"); }
        public Criteria andOrderCodeEqualTo(String value) { return addCriterion("order_code =", value, "orderCode"); }
        public Criteria andRefMpIdEqualTo(Long value) { return addCriterion("ref_mp_id =", value, "refMpId"); }
        public Criteria andRefThemeIdEqualTo(Long value) { return addCriterion("ref_theme_id =", value, "refThemeId"); }
        public Criteria andStatusEqualTo(Integer value) { return addCriterion("status =", value, "status"); }
        /**
         * A row whose status is null is not returned by <>, because a SQL comparison with null is
         * unknown rather than true.
         */
        public Criteria andStatusNotEqualTo(Integer value) { return addCriterion("status <>", value, "status"); }
        public Criteria andUserIdEqualTo(Long value) { return addCriterion("user_id =", value, "userId"); }
    
        /**
         * The list goes to addCriterion as given; no null or empty check happens here.
         */
        public Criteria andIdIn(List<Long> values) { return addCriterion("id in", values, "id"); }
    }
}
