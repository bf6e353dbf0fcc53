/*
 * Builds query conditions for gift-card rows. It offers equality, inequality, "in" lists, like
 * patterns and one-sided date bounds over the card's columns. createCriteriaInternal supplies the
 * nested Criteria, whose methods forward column text, value and property name to the inherited
 * addCriterion and return a Criteria for chaining. Two Long paging setters narrow to int before
 * delegating to the inherited setters of the same name.
 */
package com.calvatro.basics.giftcard.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.Date;
import java.util.List;

public class GiftcardPOExample extends BaseExample<GiftcardPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andBindIdEqualTo(Long value) { return addCriterion("bind_id =", value, "bindId"); }
        public Criteria andBindIdNotEqualTo(Long value) { return addCriterion("bind_id <>", value, "bindId"); }
        /**
         * The like methods pass the string unchanged, and nothing in these methods adds wildcard
         * characters. A pattern such as "%1234" must arrive in that form unless the base class
         * adds them.
         */
        public Criteria andBindMobileLike(String value) { return addCriterion("bind_mobile like", value, "bindMobile"); }
        public Criteria andBindTimeGreaterThanOrEqualTo(Date value) { return addCriterion("bind_time >=", value, "bindTime"); }
        public Criteria andBuyerIdEqualTo(Long value) { return addCriterion("buyer_id =", value, "buyerId"); }
        public Criteria andCardCodeEqualTo(String value) { return addCriterion("card_code =", value, "cardCode"); }
        public Criteria andCardCodeLike(String value) { return addCriterion("card_code like", value, "cardCode"); }
        public Criteria andCardPasswdEqualTo(String value) { return addCriterion("card_passwd =", value, "cardPasswd"); }
        public Criteria andCardTypeEqualTo(Integer value) { return addCriterion("card_type =", value, "cardType"); }
        public Criteria andCompanyIdEqualTo(Long value) { return addCriterion("company_id =", value, "companyId"); }
        /**
         * The two creation-time bounds use different columns, create_time_db from below and
         * create_time from above. Using both does not bound either column on both sides.
         */
        public Criteria andCreateTimeDbGreaterThanOrEqualTo(Date value) { return addCriterion("create_time_db >=", value, "createTimeDb"); }
        public Criteria andCreateTimeLessThanOrEqualTo(Date value) { return addCriterion("create_time <=", value, "createTime"); }
        public Criteria andGiftcardIdIn(List<Long> value) { return addCriterion("giftcard_id in", value, "giftcardId"); }
        public Criteria andGiftcardThemeIdEqualTo(Long value) { return addCriterion("giftcard_theme_id =", value, "giftcardThemeId"); }
        public Criteria andIdEqualTo(Long value) { return addCriterion("id =", value, "id"); }
        public Criteria andIdIn(List<Long> value) { return addCriterion("id in", value, "id"); }
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
        public Criteria andIsTurnoverEqualTo(Integer value) { return addCriterion("is_turnover =", value, "isTurnover"); }
        public Criteria andOrderCodeEqualTo(String value) { return addCriterion("order_code =", value, "orderCode"); }
        /**
         * Matches any order code in the given list. The result for an empty or null list depends
         * on the inherited addCriterion.
         */
        public Criteria andOrderCodeIn(List<String> value) { return addCriterion("order_code in", value, "orderCode"); }
        public Criteria andRuleTypeEqualTo(Integer value) { return addCriterion("rule_type =", value, "ruleType"); }
        public Criteria andSourceRefEqualTo(Long value) { return addCriterion("source_ref =", value, "sourceRef"); }
        public Criteria andStatusEqualTo(Integer value) { return addCriterion("status =", value, "status"); }
        public Criteria andStatusIn(List<Integer> value) { return addCriterion("status in", value, "status"); }
        public Criteria andThemeTitleLike(String value) { return addCriterion("theme_title like", value, "themeTitle"); }
        public Criteria andUserIdEqualTo(Long value) { return addCriterion("user_id =", value, "userId"); }
    }

    /** Paging with long figures, as some callers give them. */
    public void setLimitClauseStart(Long start) {
        // A null start stays null, and other values are narrowed by intValue. So 40L becomes 40,
        // while a value past Integer.MAX_VALUE wraps to its low 32 bits.
        setLimitClauseStart(start == null ? null : start.intValue());
    }

    public void setLimitClauseCount(Long count) {
        // Same narrowing as the start setter: null passes through, and oversized counts wrap
        // rather than being capped.
        setLimitClauseCount(count == null ? null : count.intValue());
    }
}
