/*
 * Builds query conditions on coupon user rule columns. Each Criteria method gives addCriterion the
 * column with = or in, the value, and the CouponUserRulePO property name. It returns Criteria so
 * calls chain.
 */
package com.calvatro.basics.coupon.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.Collection;

public class CouponUserRulePOExample extends BaseExample<CouponUserRulePOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andCompanyIdEqualTo(Long value) {
            return addCriterion("company_id =", value, "companyId");
        }

        public Criteria andIsDeletedEqualTo(Integer value) {
            return addCriterion("is_deleted =", value, "isDeleted");
        }

        public Criteria andThemeIdEqualTo(Long value) {
            return addCriterion("theme_id =", value, "themeId");
        }

        /**
         * Accepts any Collection<?>, so element types are not checked against the Long theme_id
         * column at compile time. andUserIdIn works the same way.
         */
        public Criteria andThemeIdIn(Collection<?> values) {
            return addCriterion("theme_id in", values, "themeId");
        }

        public Criteria andUserIdEqualTo(Long value) {
            return addCriterion("user_id =", value, "userId");
        }

        public Criteria andUserIdIn(Collection<?> values) {
            return addCriterion("user_id in", values, "userId");
        }
    }
}
