/*
 * Builds filter conditions for queries on activity–theme relation rows. The overridden
 * createCriteriaInternal gives the BaseExample parent a new Criteria. Each Criteria method passes
 * a column fragment, its value and a property name to addCriterion and returns the result, so
 * calls can be chained.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.List;

public class ActivityThemeRelatePOExample extends BaseExample<ActivityThemeRelatePOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        /**
         * Matches several theme ids in one call; the "theme_id in" fragment takes the whole list
         * as its value.
         */
        public Criteria andThemeIdIn(List<Long> values) { return addCriterion("theme_id in", values, "themeId"); }
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
        public Criteria andCompanyIdEqualTo(Long value) { return addCriterion("company_id =", value, "companyId"); }
        public Criteria andActivityIdEqualTo(Long value) { return addCriterion("activity_id =", value, "activityId"); }
        public Criteria andActivityTypeEqualTo(Integer value) { return addCriterion("activity_type =", value, "activityType"); }
    }
}
