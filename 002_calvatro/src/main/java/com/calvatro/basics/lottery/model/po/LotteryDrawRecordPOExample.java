/*
 * Query-condition builder for LotteryDrawRecordPO rows. createCriteriaInternal supplies
 * BaseExample with a new Criteria. Each Criteria method hands addCriterion a fixed
 * column-and-operator fragment, the caller's value and the property name, then returns a Criteria
 * so conditions chain.
 */
package com.calvatro.basics.lottery.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.Date;
import java.util.List;

public class LotteryDrawRecordPOExample extends BaseExample<LotteryDrawRecordPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andCompanyIdEqualTo(Long value) { return addCriterion("company_id =", value, "companyId"); }
        public Criteria andDrawResultEqualTo(Integer value) { return addCriterion("draw_result =", value, "drawResult"); }
        /**
         * In SQL, draw_result <> v is not true when draw_result is null, so rows with no result
         * are also left out by this condition.
         */
        public Criteria andDrawResultNotEqualTo(Integer value) { return addCriterion("draw_result <>", value, "drawResult"); }
        /**
         * Paired with andEffStartTimeLessThanOrEqualTo(t), this keeps records whose window
         * contains t; a row whose end time equals t still matches.
         */
        public Criteria andEffEndTimeGreaterThanOrEqualTo(Date value) { return addCriterion("eff_end_time >=", value, "effEndTime"); }
        public Criteria andEffStartTimeLessThanOrEqualTo(Date value) { return addCriterion("eff_start_time <=", value, "effStartTime"); }
        public Criteria andIdEqualTo(Long value) { return addCriterion("id =", value, "id"); }
        /**
         * The whole list goes to addCriterion as a single value for the in operator.
         */
        public Criteria andIdIn(List<Long> value) { return addCriterion("id in", value, "id"); }
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
        public Criteria andIsRealEqualTo(Integer value) { return addCriterion("is_real =", value, "isReal"); }
        public Criteria andLotteryTypeEqualTo(Integer value) { return addCriterion("lottery_type =", value, "lotteryType"); }
        public Criteria andStatusEqualTo(Integer value) { return addCriterion("status =", value, "status"); }
        public Criteria andThemeRefIdEqualTo(Long value) { return addCriterion("theme_ref_id =", value, "themeRefId"); }
        public Criteria andUserIdEqualTo(Long value) { return addCriterion("user_id =", value, "userId"); }
    
        public Criteria andAwardsCategoryEqualTo(Integer value) { return addCriterion("awards_category =", value, "awardsCategory"); }
        public Criteria andDrawTimeLessThan(Date value) { return addCriterion("draw_time <", value, "drawTime"); }
    }
}
