/*
 * Builds query conditions for referral code theme rows. createCriteriaInternal supplies this
 * Criteria type to BaseExample. Each Criteria method adds one condition through addCriterion,
 * passing the column with its operator, the value and the property name, then returns the Criteria
 * so calls can be chained.
 */
package com.calvatro.basics.refferralcode.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.Date;
import java.util.List;

public class ReferralCodeThemePOExample extends BaseExample<ReferralCodeThemePOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andCompanyIdEqualTo(Long value) { return addCriterion("company_id =", value, "companyId"); }
        /**
         * The value goes in unchanged, so a Like method matches only the exact text unless the
         * caller adds wildcards. For example, "abc" matches just abc, while "%abc%" matches any
         * value containing it; the same holds for andNameLike.
         */
        public Criteria andCreateMerchantNameLike(String value) { return addCriterion("create_merchant_name like", value, "createMerchantName"); }
        /**
         * Both create_time bounds are inclusive, so passing the same instant to each keeps only
         * rows created at exactly that time.
         */
        public Criteria andCreateTimeGreaterThanOrEqualTo(Date value) { return addCriterion("create_time >=", value, "createTime"); }
        public Criteria andCreateTimeLessThanOrEqualTo(Date value) { return addCriterion("create_time <=", value, "createTime"); }
        /**
         * end_time has strict and inclusive forms; choosing > rather than >= drops rows whose
         * end_time equals the value, and start_time works the same way.
         */
        public Criteria andEndTimeGreaterThan(Date value) { return addCriterion("end_time >", value, "endTime"); }
        public Criteria andEndTimeGreaterThanOrEqualTo(Date value) { return addCriterion("end_time >=", value, "endTime"); }
        public Criteria andEndTimeLessThan(Date value) { return addCriterion("end_time <", value, "endTime"); }
        public Criteria andIdEqualTo(Long value) { return addCriterion("id =", value, "id"); }
        public Criteria andIsAvailableEqualTo(Integer value) { return addCriterion("is_available =", value, "isAvailable"); }
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
        public Criteria andNameLike(String value) { return addCriterion("name like", value, "name"); }
        public Criteria andStartTimeGreaterThan(Date value) { return addCriterion("start_time >", value, "startTime"); }
        public Criteria andStartTimeLessThan(Date value) { return addCriterion("start_time <", value, "startTime"); }
        public Criteria andStartTimeLessThanOrEqualTo(Date value) { return addCriterion("start_time <=", value, "startTime"); }
        public Criteria andStatusEqualTo(Integer value) { return addCriterion("status =", value, "status"); }
        public Criteria andStatusIn(List<Integer> value) { return addCriterion("status in", value, "status"); }
    }
}
