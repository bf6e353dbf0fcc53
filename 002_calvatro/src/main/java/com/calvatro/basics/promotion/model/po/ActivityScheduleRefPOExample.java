/*
 * Query-condition builder for schedule link rows. Each Criteria method adds one equality test on
 * refTheme, activityId, activityScheduleId or isDeleted through addCriterion and returns the
 * Criteria. Calls therefore chain, as in
 * andActivityIdEqualTo(1L).andActivityScheduleIdEqualTo(2L).
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;

public class ActivityScheduleRefPOExample extends BaseExample<ActivityScheduleRefPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andRefThemeEqualTo(Long value) { return addCriterion("ref_theme =", value, "refTheme"); }
        public Criteria andActivityIdEqualTo(Long value) { return addCriterion("activity_id =", value, "activityId"); }
        public Criteria andActivityScheduleIdEqualTo(Long value) { return addCriterion("activity_schedule_id =", value, "activityScheduleId"); }
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
    }
}
