/*
 * Builds query conditions over coupon theme columns. createCriteriaInternal gives BaseExample the
 * concrete Criteria type. Each Criteria method passes addCriterion three things: a column name
 * with its SQL operator, the compared value or values, and the camelCase property name of that
 * column. Criteria extends BaseCriteria with itself as the type argument, so every method returns
 * Criteria and calls chain without casts.
 */
package com.calvatro.basics.coupon.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.Collection;
import java.util.Date;

public class CouponThemePOExample extends BaseExample<CouponThemePOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        // Each call makes a new Criteria; no instance is cached in this class.
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andCompanyIdEqualTo(Long value) {
            return addCriterion("company_id =", value, "companyId");
        }

        public Criteria andCouponDeductionTypeEqualTo(Integer value) {
            return addCriterion("coupon_deduction_type =", value, "couponDeductionType");
        }

        public Criteria andCouponGiveRuleEqualTo(Integer value) {
            return addCriterion("coupon_give_rule =", value, "couponGiveRule");
        }

        public Criteria andCouponTypeEqualTo(Integer value) {
            return addCriterion("coupon_type =", value, "couponType");
        }

        /**
         * SQL BETWEEN includes both ends. With value1 at 09:00 and value2 at 17:00 of one day, a
         * row created at exactly 17:00 matches. If value1 is later than value2, no row matches.
         */
        public Criteria andCreateTimeBetween(Date value1, Date value2) {
            return addCriterion("create_time between", value1, value2, "createTime");
        }

        public Criteria andCreateTimeGreaterThanOrEqualTo(Date value) {
            return addCriterion("create_time >=", value, "createTime");
        }

        public Criteria andCreateTimeLessThanOrEqualTo(Date value) {
            return addCriterion("create_time <=", value, "createTime");
        }

        /**
         * This is a strict bound, so a row whose end_time equals the value is left out;
         * andEndTimeGreaterThanOrEqualTo keeps that row.
         */
        public Criteria andEndTimeGreaterThan(Date value) {
            return addCriterion("end_time >", value, "endTime");
        }

        public Criteria andEndTimeGreaterThanOrEqualTo(Date value) {
            return addCriterion("end_time >=", value, "endTime");
        }

        public Criteria andIdEqualTo(Long value) {
            return addCriterion("id =", value, "id");
        }

        /**
         * Collection<?> accepts elements of any type, so the compiler does not check them against
         * the Long id column. A duplicate element still matches each row once, since IN tests
         * membership.
         */
        public Criteria andIdIn(Collection<?> values) {
            return addCriterion("id in", values, "id");
        }

        public Criteria andIsDeletedEqualTo(Integer value) {
            return addCriterion("is_deleted =", value, "isDeleted");
        }

        public Criteria andStartTimeGreaterThanOrEqualTo(Date value) {
            return addCriterion("start_time >=", value, "startTime");
        }

        /**
         * With a value of 12:00, a theme whose start_time is exactly 12:00 is excluded here but
         * kept by andStartTimeLessThanOrEqualTo.
         */
        public Criteria andStartTimeLessThan(Date value) {
            return addCriterion("start_time <", value, "startTime");
        }

        public Criteria andStartTimeLessThanOrEqualTo(Date value) {
            return addCriterion("start_time <=", value, "startTime");
        }

        public Criteria andStatusEqualTo(Integer value) {
            return addCriterion("status =", value, "status");
        }

        public Criteria andStatusIn(Collection<?> values) {
            return addCriterion("status in", values, "status");
        }

        /**
         * This method adds no wildcards to the value. Under SQL LIKE, % matches any run of
         * characters and _ matches one character, so %gift% matches any title containing gift.
         */
        public Criteria andThemeTitleLike(String value) {
            return addCriterion("theme_title like", value, "themeTitle");
        }

        public Criteria andThemeTypeIn(Collection<?> values) {
            return addCriterion("theme_type in", values, "themeType");
        }
    }
}
