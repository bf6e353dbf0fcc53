/*
 * Query-condition builder for activity schedule rows. createCriteriaInternal returns a new
 * Criteria each time, and each Criteria method appends one column test through addCriterion and
 * returns the Criteria for chaining.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.List;

public class ActivitySchedulePOExample extends BaseExample<ActivitySchedulePOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andRefTypeEqualTo(Integer value) { return addCriterion("ref_type =", value, "refType"); }
        /**
         * andIdIn and andIdEqualTo both test the id column: the first against a list, the second
         * against a single value.
         */
        public Criteria andIdIn(List<Long> values) { return addCriterion("id in", values, "id"); }
        public Criteria andIdEqualTo(Long value) { return addCriterion("id =", value, "id"); }
        public Criteria andIsAvailableEqualTo(Integer value) { return addCriterion("is_available =", value, "isAvailable"); }
        public Criteria andRefThemeIdEqualTo(Long value) { return addCriterion("ref_theme_id =", value, "refThemeId"); }
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
    }
}
