/*
 * Builds conditions for queries over the table behind CutPriceMpPO. Each Criteria method passes
 * addCriterion a column name with its SQL operator, usually with the value and the CutPriceMpPO
 * property name, and returns a Criteria so calls chain. The set covers exact matches, list
 * membership, like patterns, a not-null test and strict time comparisons, so a lookup by channel
 * and time window is a chain such as
 * andChannelCodeEqualTo(ch).andStartTimeLessThan(now).andEndTimeGreaterThan(now).
 */
package com.calvatro.basics.cut.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.Date;
import java.util.List;

public class CutPriceMpPOExample extends BaseExample<CutPriceMpPOExample.Criteria> {
    /**
     * Gives the generic base its concrete Criteria type, returning a new instance on each call.
     */
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andChannelCodeEqualTo(String value) { return addCriterion("channel_code =", value, "channelCode"); }
        public Criteria andChannelCodeIn(List<String> value) { return addCriterion("channel_code in", value, "channelCode"); }
        /**
         * In SQL a row whose channel_code is null matches neither in nor not in, so the two
         * conditions together do not cover every row.
         */
        public Criteria andChannelCodeNotIn(List<String> value) { return addCriterion("channel_code not in", value, "channelCode"); }
        public Criteria andCompanyIdEqualTo(Long value) { return addCriterion("company_id =", value, "companyId"); }
        /**
         * Takes no value: the condition is complete in itself, so only the column text goes to
         * addCriterion.
         */
        public Criteria andEndPriceIsNotNull() { return addCriterion("end_price is not null"); }
        /**
         * Strict: for a date D, a row whose end_time equals D is excluded; paired with
         * andStartTimeLessThan(D) it keeps rows whose window strictly contains D.
         */
        public Criteria andEndTimeGreaterThan(Date value) { return addCriterion("end_time >", value, "endTime"); }
        public Criteria andIdEqualTo(Long value) { return addCriterion("id =", value, "id"); }
        /**
         * Lists go to addCriterion as given; these methods make no null or empty check.
         */
        public Criteria andIdIn(List<Long> value) { return addCriterion("id in", value, "id"); }
        public Criteria andIdNotEqualTo(Long value) { return addCriterion("id <>", value, "id"); }
        public Criteria andIsAvailableEqualTo(Integer value) { return addCriterion("is_available =", value, "isAvailable"); }
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
        public Criteria andMerchantIdIn(List<Long> value) { return addCriterion("merchant_id in", value, "merchantId"); }
        public Criteria andMpCodeEqualTo(String value) { return addCriterion("mp_code =", value, "mpCode"); }
        public Criteria andMpCodeIn(List<String> value) { return addCriterion("mp_code in", value, "mpCode"); }
        public Criteria andMpIdEqualTo(Long value) { return addCriterion("mp_id =", value, "mpId"); }
        public Criteria andMpIdIn(List<Long> value) { return addCriterion("mp_id in", value, "mpId"); }
        /**
         * The value is passed unchanged, so any % or _ wildcards must already be in it.
         */
        public Criteria andMpNameLike(String value) { return addCriterion("mp_name like", value, "mpName"); }
        public Criteria andRefThemeIdEqualTo(Long value) { return addCriterion("ref_theme_id =", value, "refThemeId"); }
        public Criteria andRefThemeIdIn(List<Long> value) { return addCriterion("ref_theme_id in", value, "refThemeId"); }
        public Criteria andSeriesParentIdEqualTo(Long value) { return addCriterion("series_parent_id =", value, "seriesParentId"); }
        public Criteria andSeriesParentIdIn(List<Long> value) { return addCriterion("series_parent_id in", value, "seriesParentId"); }
        public Criteria andSeriesShowEqualTo(Integer value) { return addCriterion("series_show =", value, "seriesShow"); }
        /**
         * Rows whose series_show is null are not returned by <>, because a SQL comparison with
         * null is unknown.
         */
        public Criteria andSeriesShowNotEqualTo(Integer value) { return addCriterion("series_show <>", value, "seriesShow"); }
        public Criteria andStartTimeLessThan(Date value) { return addCriterion("start_time <", value, "startTime"); }
        public Criteria andTypeOfProductIn(List<Integer> value) { return addCriterion("type_of_product in", value, "typeOfProduct"); }
    }
}
