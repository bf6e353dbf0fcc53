/*
 * Builds query conditions for the patch groupon theme table. Each Criteria method pairs a fixed
 * column name and comparison operator with a value and the bean property name, and passes them to
 * the inherited addCriterion, so column and property spellings live only here. The Example gets
 * its Criteria through createCriteriaInternal, so callers receive this typed subclass with these
 * column methods rather than a bare base criteria.
 */
package com.calvatro.basics.patchgroupon.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.Date;
import java.util.List;

public class PatchGrouponThemePOExample extends BaseExample<PatchGrouponThemePOExample.Criteria> {
    /**
     * Factory hook for BaseExample's type parameter; it builds a new Criteria on each call and
     * shares no state.
     */
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    /**
     * Every method is declared to return Criteria, so conditions can be chained in one expression.
     * Only the listed operators exist per column: the end date has only greater-than forms and the
     * start date has no equals form, so any other comparison needs its own method here.
     */
    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andCompanyIdEqualTo(Long value) { return addCriterion("company_id =", value, "companyId"); }
        public Criteria andEffEndDateGreaterThan(Date value) { return addCriterion("eff_end_date >", value, "effEndDate"); }
        public Criteria andEffEndDateGreaterThanOrEqualTo(Date value) { return addCriterion("eff_end_date >=", value, "effEndDate"); }
        public Criteria andEffStartDateGreaterThan(Date value) { return addCriterion("eff_start_date >", value, "effStartDate"); }
        public Criteria andEffStartDateLessThan(Date value) { return addCriterion("eff_start_date <", value, "effStartDate"); }
        public Criteria andEffStartDateLessThanOrEqualTo(Date value) { return addCriterion("eff_start_date <=", value, "effStartDate"); }
        public Criteria andIdEqualTo(Long value) { return addCriterion("id =", value, "id"); }
        public Criteria andIdIn(List<Long> value) { return addCriterion("id in", value, "id"); }
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
        public Criteria andStatusEqualTo(Integer value) { return addCriterion("status =", value, "status"); }
        public Criteria andStatusIn(List<Integer> value) { return addCriterion("status in", value, "status"); }
    
        public Criteria andActivityAttendIdEqualTo(Long value) { return addCriterion("activity_attend_id =", value, "activityAttendId"); }
        /**
         * The one-argument addCriterion is used because an "is not null" test binds no value.
         */
        public Criteria andAutoCompleteTimeIsNotNull() { return addCriterion("auto_complete_time is not null"); }
        /**
         * auto_complete_time is compared with an Integer, unlike the Date-typed effective date
         * columns above.
         */
        public Criteria andAutoCompleteTimeGreaterThan(Integer value) { return addCriterion("auto_complete_time >", value, "autoCompleteTime"); }
    }
}
