/*
 * Builds query conditions for theme config rows. Each Criteria method hands addCriterion a
 * column-and-operator fragment, a value and a CouponThemeConfigPO property name, then returns the
 * result so calls chain.
 */
package com.calvatro.basics.coupon.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.Collection;

public class CouponThemeConfigPOExample extends BaseExample<CouponThemeConfigPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andCompanyIdEqualTo(Long value) {
            return addCriterion("company_id =", value, "companyId");
        }

        public Criteria andCouponThemeIdEqualTo(Long value) {
            return addCriterion("coupon_theme_id =", value, "couponThemeId");
        }

        /**
         * The two In methods take any Collection, so ids or rule types gathered elsewhere go in as
         * one list, for example theme ids 3 and 8 together.
         */
        public Criteria andCouponThemeIdIn(Collection<?> values) {
            return addCriterion("coupon_theme_id in", values, "couponThemeId");
        }

        public Criteria andIsDeletedEqualTo(Integer value) {
            return addCriterion("is_deleted =", value, "isDeleted");
        }

        public Criteria andRuleTypeEqualTo(Integer value) {
            return addCriterion("rule_type =", value, "ruleType");
        }

        public Criteria andRuleTypeIn(Collection<?> values) {
            return addCriterion("rule_type in", values, "ruleType");
        }
    }
}
