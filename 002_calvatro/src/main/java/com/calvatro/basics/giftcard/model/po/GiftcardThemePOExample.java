/*
 * Builds query conditions for gift-card theme rows. It covers amount, type, company, theme id, id
 * and mp_id lists, status, title pattern and a creation-time range. createCriteriaInternal
 * supplies the nested Criteria, whose methods forward to the inherited addCriterion and return a
 * Criteria for chaining. Long paging setters narrow to int before delegating to the inherited
 * setters of the same name.
 */
package com.calvatro.basics.giftcard.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class GiftcardThemePOExample extends BaseExample<GiftcardThemePOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andCardAmountEqualTo(BigDecimal value) { return addCriterion("card_amount =", value, "cardAmount"); }
        public Criteria andCardTypeEqualTo(Integer value) { return addCriterion("card_type =", value, "cardType"); }
        public Criteria andCompanyIdEqualTo(Long value) { return addCriterion("company_id =", value, "companyId"); }
        /**
         * Both bounds apply to create_time and are inclusive (>= and <=). Chaining the two gives a
         * closed range, and a row stamped exactly at either bound is included.
         */
        public Criteria andCreateTimeGreaterThanOrEqualTo(Date value) { return addCriterion("create_time >=", value, "createTime"); }
        public Criteria andCreateTimeLessThanOrEqualTo(Date value) { return addCriterion("create_time <=", value, "createTime"); }
        public Criteria andGiftcardThemeIdEqualTo(Long value) { return addCriterion("giftcard_theme_id =", value, "giftcardThemeId"); }
        public Criteria andIdEqualTo(Long value) { return addCriterion("id =", value, "id"); }
        public Criteria andIdIn(List<Long> value) { return addCriterion("id in", value, "id"); }
        public Criteria andMpIdIn(List<Long> value) { return addCriterion("mp_id in", value, "mpId"); }
        public Criteria andStatusEqualTo(Integer value) { return addCriterion("status =", value, "status"); }
        public Criteria andStatusIn(List<Integer> value) { return addCriterion("status in", value, "status"); }
        /**
         * The title string is passed on unchanged, and nothing in this method adds wildcard
         * characters around it.
         */
        public Criteria andThemeTitleLike(String value) { return addCriterion("theme_title like", value, "themeTitle"); }
    }

    /** Paging with long figures, as some callers give them. */
    public void setLimitClauseStart(Long start) {
        // Null stays null, and other values go through intValue. So 10L becomes 10, and a start
        // above Integer.MAX_VALUE wraps to its low 32 bits.
        setLimitClauseStart(start == null ? null : start.intValue());
    }

    public void setLimitClauseCount(Long count) {
        // Same conversion for the page size: null is kept, and oversized values wrap rather than
        // being capped.
        setLimitClauseCount(count == null ? null : count.intValue());
    }
}
