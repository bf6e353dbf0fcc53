/*
 * Query conditions for theme configuration rows, offering equality on company_id,
 * giftcard_theme_id, is_deleted and rule_type. createCriteriaInternal supplies the nested
 * Criteria, and each method forwards column text, value and property name to the inherited
 * addCriterion, returning a Criteria so the four can be chained.
 */
package com.calvatro.basics.giftcard.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;

public class GiftcardThemeConfigPOExample extends BaseExample<GiftcardThemeConfigPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andCompanyIdEqualTo(Long value) { return addCriterion("company_id =", value, "companyId"); }
        public Criteria andGiftcardThemeIdEqualTo(Long value) { return addCriterion("giftcard_theme_id =", value, "giftcardThemeId"); }
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
        public Criteria andRuleTypeEqualTo(Integer value) { return addCriterion("rule_type =", value, "ruleType"); }
    }
}
