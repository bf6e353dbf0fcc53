/*
 * Builds filter conditions and paging limits over columns such as id, ref_theme_id,
 * activity_title, start_time and end_time. createCriteriaInternal supplies this file's Criteria.
 * Each Criteria method passes three things to addCriterion: an SQL column-and-operator fragment,
 * the value, and a Java property name. It then returns the Criteria so calls can be chained. The
 * two Long paging setters narrow their argument to int and delegate to the Integer setters
 * inherited from BaseExample.
 */
package com.calvatro.basics.activityapply.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.Date;
import java.util.List;

public class ActivityAttendPOExample extends BaseExample<ActivityAttendPOExample.Criteria> {
    /** Paging callers compute the first row as a long. */
    public void setLimitClauseStart(Long start) {
        // The conditional has type Integer, so this calls the inherited Integer overload instead
        // of itself. A null passes through as null. intValue keeps only the low 32 bits, so
        // 2147483648L arrives as -2147483648.
        setLimitClauseStart(start == null ? null : Integer.valueOf(start.intValue()));
    }

    public void setLimitClauseCount(Long count) {
        // Narrows the same way as the start setter: null stays null and values outside the int
        // range wrap.
        setLimitClauseCount(count == null ? null : Integer.valueOf(count.intValue()));
    }

    @Override
    protected Criteria createCriteriaInternal() {
        // Each call yields a new, empty Criteria, so conditions added to one set are not shared
        // with another.
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andIdIn(List<Long> value) {
            // The whole list is handed over as one value for the in test, and nothing here checks
            // for a null or empty list.
            return addCriterion("id in", value, "id");
        }
        public Criteria andIdNotIn(List<Long> value) {
            return addCriterion("id not in", value, "id");
        }
        public Criteria andRefThemeIdIn(List<Long> value) {
            return addCriterion("ref_theme_id in", value, "refThemeId");
        }
        public Criteria andActivityTitleLike(String value) {
            return addCriterion("activity_title like", value, "activityTitle");
        }
        public Criteria andCompanyIdEqualTo(Long value) {
            return addCriterion("company_id =", value, "companyId");
        }
        public Criteria andCreateMerchantIdEqualTo(Long value) {
            return addCriterion("create_merchant_id =", value, "createMerchantId");
        }
        public Criteria andEndTimeGreaterThan(Date value) {
            // end_time has both a strict and an inclusive lower bound. For a value t, a row whose
            // end_time equals t passes the >= form but not the > form.
            return addCriterion("end_time >", value, "endTime");
        }
        public Criteria andEndTimeGreaterThanOrEqualTo(Date value) {
            return addCriterion("end_time >=", value, "endTime");
        }
        public Criteria andEndTimeLessThan(Date value) {
            return addCriterion("end_time <", value, "endTime");
        }
        public Criteria andIdEqualTo(Long value) {
            return addCriterion("id =", value, "id");
        }
        public Criteria andPromPlatformEqualTo(Integer value) {
            return addCriterion("prom_platform =", value, "promPlatform");
        }
        public Criteria andPromotionTypeEqualTo(Integer value) {
            return addCriterion("promotion_type =", value, "promotionType");
        }
        public Criteria andRefThemeIdEqualTo(Long value) {
            return addCriterion("ref_theme_id =", value, "refThemeId");
        }
        public Criteria andRefTypeEqualTo(Integer value) {
            return addCriterion("ref_type =", value, "refType");
        }
        public Criteria andStartTimeGreaterThan(Date value) {
            return addCriterion("start_time >", value, "startTime");
        }
        /**
         * Inclusive upper bound. A row whose start_time equals the given value still matches,
         * unlike with andStartTimeGreaterThan's strict test.
         */
        public Criteria andStartTimeLessThanOrEqualTo(Date value) {
            return addCriterion("start_time <=", value, "startTime");
        }
    }
}
