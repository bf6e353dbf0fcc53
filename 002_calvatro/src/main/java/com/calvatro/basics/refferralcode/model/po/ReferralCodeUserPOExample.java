/*
 * Builds filter conditions over referral code user records for the generic BaseExample and
 * BaseCriteria classes. createCriteriaInternal gives BaseExample the concrete Criteria type. Each
 * Criteria method passes addCriterion three things: a column name with its operator, the value,
 * and the matching ReferralCodeUserPO property name. It then returns the Criteria so calls can be
 * chained.
 */
package com.calvatro.basics.refferralcode.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.Date;
import java.util.List;

public class ReferralCodeUserPOExample extends BaseExample<ReferralCodeUserPOExample.Criteria> {
    /**
     * BaseExample calls this hook when it needs a Criteria. A new instance is returned on each
     * call, so conditions never leak from one Criteria into another.
     */
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        /**
         * Fragment "bind_cell_no =" is paired with the property name bindCellNo. Keeping the
         * column text and property name in step with ReferralCodeUserPO matters for any code that
         * maps between them.
         */
        public Criteria andBindCellNoEqualTo(String value) { return addCriterion("bind_cell_no =", value, "bindCellNo"); }
        public Criteria andBindUserIdEqualTo(Long value) { return addCriterion("bind_user_id =", value, "bindUserId"); }
        /**
         * Unlike the other methods, this one takes a List and uses the "in" operator, so one
         * condition can match several bind_user_id values at once.
         */
        public Criteria andBindUserIdIn(List<Long> value) { return addCriterion("bind_user_id in", value, "bindUserId"); }
        /**
         * Chaining andEndTimeGreaterThanOrEqualTo(a).andEndTimeLessThan(b) adds the two fragments
         * "end_time >=" with a and "end_time <" with b. This pair includes a at the lower end and
         * excludes b at the upper end.
         */
        public Criteria andEndTimeGreaterThanOrEqualTo(Date value) { return addCriterion("end_time >=", value, "endTime"); }
        public Criteria andEndTimeLessThan(Date value) { return addCriterion("end_time <", value, "endTime"); }
        public Criteria andEndTimeLessThanOrEqualTo(Date value) { return addCriterion("end_time <=", value, "endTime"); }
        public Criteria andIdEqualTo(Long value) { return addCriterion("id =", value, "id"); }
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
        public Criteria andLimitTypeEqualTo(Integer value) { return addCriterion("limit_type =", value, "limitType"); }
        public Criteria andOrderCodeEqualTo(String value) { return addCriterion("order_code =", value, "orderCode"); }
        public Criteria andPromotionIdEqualTo(Long value) { return addCriterion("promotion_id =", value, "promotionId"); }
        public Criteria andReferralCodeEqualTo(String value) { return addCriterion("referral_code =", value, "referralCode"); }
        public Criteria andReferralCodeThemeIdEqualTo(Long value) { return addCriterion("referral_code_theme_id =", value, "referralCodeThemeId"); }
        public Criteria andStartTimeGreaterThanOrEqualTo(Date value) { return addCriterion("start_time >=", value, "startTime"); }
        public Criteria andStartTimeLessThanOrEqualTo(Date value) { return addCriterion("start_time <=", value, "startTime"); }
        public Criteria andStatusEqualTo(Integer value) { return addCriterion("status =", value, "status"); }
        /**
         * Uses the SQL "<>" operator, the only not-equal test in this Criteria.
         */
        public Criteria andStatusNotEqualTo(Integer value) { return addCriterion("status <>", value, "status"); }
        public Criteria andTypeEqualTo(Integer value) { return addCriterion("type =", value, "type"); }
    }
}
