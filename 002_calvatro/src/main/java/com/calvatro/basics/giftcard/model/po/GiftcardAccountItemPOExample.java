/*
 * Builds query conditions for gift-card account item rows. Each Criteria method passes three
 * things to the inherited addCriterion: column text with its operator, the value, and the Java
 * property name. It returns a Criteria, so calls can be chained. The example gets its Criteria
 * type through createCriteriaInternal. Two Long-taking paging setters narrow their figures to int,
 * then pass them to the inherited setters of the same name.
 */
package com.calvatro.basics.giftcard.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class GiftcardAccountItemPOExample extends BaseExample<GiftcardAccountItemPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        // Supplies the concrete nested Criteria for the generic base type, so the condition groups
        // it yields carry the column-specific methods below.
        return new Criteria();
    }

    /**
     * The first argument of each call is raw column text plus operator, so it must match the
     * table's column names exactly. The third argument is the matching Java property name.
     */
    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andBindIdEqualTo(Long value) { return addCriterion("bind_id =", value, "bindId"); }
        public Criteria andBindIdNotEqualTo(Long value) { return addCriterion("bind_id <>", value, "bindId"); }
        public Criteria andBindTimeGreaterThanOrEqualTo(Date value) { return addCriterion("bind_time >=", value, "bindTime"); }
        public Criteria andBuyerIdEqualTo(Long value) { return addCriterion("buyer_id =", value, "buyerId"); }
        public Criteria andCardBalanceGreaterThan(BigDecimal value) { return addCriterion("card_balance >", value, "cardBalance"); }
        public Criteria andCardTypeEqualTo(Integer value) { return addCriterion("card_type =", value, "cardType"); }
        public Criteria andCompanyIdEqualTo(Long value) { return addCriterion("company_id =", value, "companyId"); }
        public Criteria andEffEndDateGreaterThanOrEqualTo(Date value) { return addCriterion("eff_end_date >=", value, "effEndDate"); }
        public Criteria andEffStartDateLessThanOrEqualTo(Date value) { return addCriterion("eff_start_date <=", value, "effStartDate"); }
        public Criteria andGiftcardIdEqualTo(Long value) { return addCriterion("giftcard_id =", value, "giftcardId"); }
        /**
         * The list-taking methods pass the whole list as one value beside an "in" operator. What a
         * null or empty list produces is decided by the inherited addCriterion, not here.
         */
        public Criteria andGiftcardIdIn(List<Long> value) { return addCriterion("giftcard_id in", value, "giftcardId"); }
        public Criteria andGiftcardThemeIdEqualTo(Long value) { return addCriterion("giftcard_theme_id =", value, "giftcardThemeId"); }
        public Criteria andIdIn(List<Long> value) { return addCriterion("id in", value, "id"); }
        public Criteria andIsTurnoverEqualTo(Integer value) { return addCriterion("is_turnover =", value, "isTurnover"); }
        public Criteria andRefTypeEqualTo(Integer value) { return addCriterion("ref_type =", value, "refType"); }
        public Criteria andStatusEqualTo(Integer value) { return addCriterion("status =", value, "status"); }
        public Criteria andStatusIn(List<Integer> value) { return addCriterion("status in", value, "status"); }
        public Criteria andThemeRefIn(List<Long> value) { return addCriterion("theme_ref in", value, "themeRef"); }
        public Criteria andUserIdEqualTo(Long value) { return addCriterion("user_id =", value, "userId"); }
    }

    /** Paging with long figures, as some callers give them. */
    public void setLimitClauseStart(Long start) {
        // A null start stays null and does not become zero. Other values are narrowed with
        // intValue, which keeps only the low 32 bits. So 20L becomes 20, but 5000000000L becomes
        // 705032704 instead of being capped.
        setLimitClauseStart(start == null ? null : start.intValue());
    }

    public void setLimitClauseCount(Long count) {
        // Same narrowing as the start setter: a null count passes through as null, and a count
        // above Integer.MAX_VALUE wraps rather than saturating.
        setLimitClauseCount(count == null ? null : count.intValue());
    }
}
