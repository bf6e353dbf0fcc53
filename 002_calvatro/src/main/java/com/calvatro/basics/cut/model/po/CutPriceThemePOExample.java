/*
 * Builds conditions for queries over the table behind CutPriceThemePO. Each Criteria method passes
 * addCriterion a column with its SQL operator, the value and the CutPriceThemePO property name,
 * and returns a Criteria so calls chain. Time columns get both strict and inclusive bounds, and
 * text columns get like.
 */
package com.calvatro.basics.cut.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.Date;
import java.util.List;

public class CutPriceThemePOExample extends BaseExample<CutPriceThemePOExample.Criteria> {
    /**
     * Gives the generic base its concrete Criteria type, returning a new instance on each call.
     */
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        /**
         * The value is passed unchanged, so any % or _ wildcards must already be in it; the same
         * holds for the other like conditions here.
         */
        public Criteria andActivityTitleLike(String value) { return addCriterion("activity_title like", value, "activityTitle"); }
        public Criteria andCompanyIdEqualTo(Long value) { return addCriterion("company_id =", value, "companyId"); }
        /**
         * Both create_time bounds are inclusive: with the same instant T for both, only rows whose
         * create_time equals T match.
         */
        public Criteria andCreateTimeGreaterThanOrEqualTo(Date value) { return addCriterion("create_time >=", value, "createTime"); }
        public Criteria andCreateTimeLessThanOrEqualTo(Date value) { return addCriterion("create_time <=", value, "createTime"); }
        public Criteria andCreateUsernameLike(String value) { return addCriterion("create_username like", value, "createUsername"); }
        public Criteria andEndTimeGreaterThan(Date value) { return addCriterion("end_time >", value, "endTime"); }
        /**
         * The two end_time lower bounds differ only at the boundary: for a date D, a row ending
         * exactly at D passes >= but not >.
         */
        public Criteria andEndTimeGreaterThanOrEqualTo(Date value) { return addCriterion("end_time >=", value, "endTime"); }
        public Criteria andEndTimeLessThan(Date value) { return addCriterion("end_time <", value, "endTime"); }
        public Criteria andIdEqualTo(Long value) { return addCriterion("id =", value, "id"); }
        public Criteria andIdIn(List<Long> value) { return addCriterion("id in", value, "id"); }
        public Criteria andIdNotEqualTo(Long value) { return addCriterion("id <>", value, "id"); }
        public Criteria andIsAvailableEqualTo(Integer value) { return addCriterion("is_available =", value, "isAvailable"); }
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
        public Criteria andMerchantIdIn(List<Long> value) { return addCriterion("merchant_id in", value, "merchantId"); }
        public Criteria andMpCodeEqualTo(String value) { return addCriterion("mp_code =", value, "mpCode"); }
        public Criteria andMpNameLike(String value) { return addCriterion("mp_name like", value, "mpName"); }
        public Criteria andRefThemeIdEqualTo(Long value) { return addCriterion("ref_theme_id =", value, "refThemeId"); }
        public Criteria andSeriesParentIdEqualTo(Long value) { return addCriterion("series_parent_id =", value, "seriesParentId"); }
        /**
         * For one date D, start_time > D and start_time <= D split the rows with a non-null
         * start_time into two sets with no overlap.
         */
        public Criteria andStartTimeGreaterThan(Date value) { return addCriterion("start_time >", value, "startTime"); }
        public Criteria andStartTimeLessThanOrEqualTo(Date value) { return addCriterion("start_time <=", value, "startTime"); }
        public Criteria andStatusEqualTo(Integer value) { return addCriterion("status =", value, "status"); }
    }
}
