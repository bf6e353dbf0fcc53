/*
 * Builds query conditions for activity rows: BaseExample is typed with the nested Criteria, and
 * each condition method passes a column-and-operator fragment, the value and the property name to
 * addCriterion, then returns the same Criteria so calls chain.
 */
package com.calvatro.basics.freeorder.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;

public class FreeOrderActivityPOExample extends BaseExample<FreeOrderActivityPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andCompanyIdEqualTo(Long value) { return addCriterion("company_id =", value, "companyId"); }
        public Criteria andIdEqualTo(Long value) { return addCriterion("id =", value, "id"); }
        public Criteria andStatusEqualTo(Integer value) { return addCriterion("status =", value, "status"); }
    }
}
