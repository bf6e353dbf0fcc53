/*
 * Builds query conditions on ReferralCodeRulePO, limited to equality on is_deleted and
 * referral_code_theme_id.
 */
package com.calvatro.basics.refferralcode.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;

public class ReferralCodeRulePOExample extends BaseExample<ReferralCodeRulePOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        /**
         * Each method adds one equality condition keyed by column text and property name, and
         * returns a Criteria for further calls.
         */
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
        public Criteria andReferralCodeThemeIdEqualTo(Long value) { return addCriterion("referral_code_theme_id =", value, "referralCodeThemeId"); }
    }
}
