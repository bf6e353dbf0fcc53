/*
 * Builds filters for lottery theme rows: createCriteriaInternal returns a new Criteria, and each
 * and-method adds one condition on a theme column and returns the Criteria for chaining.
 */
package com.calvatro.basics.lottery.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.Date;
import java.util.List;

public class LotteryThemePOExample extends BaseExample<LotteryThemePOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        /**
         * The value is passed on as given; this method adds no % wildcards itself.
         */
        public Criteria andActivityNameLike(String value) { return addCriterion("activity_name like", value, "activityName"); }
        /**
         * Both create_time bounds are strict, so pairing this with andCreateTimeLessThan excludes
         * rows created exactly at either bound.
         */
        public Criteria andCreateTimeGreaterThan(Date value) { return addCriterion("create_time >", value, "createTime"); }
        public Criteria andCreateTimeLessThan(Date value) { return addCriterion("create_time <", value, "createTime"); }
        public Criteria andCreateUsernameLike(String value) { return addCriterion("create_username like", value, "createUsername"); }
        /**
         * Used with andEffStartTimeLessThanOrEqualTo at the same instant t, this keeps only themes
         * whose inclusive window covers t.
         */
        public Criteria andEffEndTimeGreaterThanOrEqualTo(Date value) { return addCriterion("eff_end_time >=", value, "effEndTime"); }
        public Criteria andEffStartTimeLessThanOrEqualTo(Date value) { return addCriterion("eff_start_time <=", value, "effStartTime"); }
        public Criteria andIdEqualTo(Long value) { return addCriterion("id =", value, "id"); }
        public Criteria andIdIn(List<Long> value) { return addCriterion("id in", value, "id"); }
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
        public Criteria andLotteryTypeEqualTo(Integer value) { return addCriterion("lottery_type =", value, "lotteryType"); }
        public Criteria andStatusEqualTo(Integer value) { return addCriterion("status =", value, "status"); }
    }
}
