/*
 * Query-condition builder for LotteryDrawLimitPO rows. createCriteriaInternal gives BaseExample a
 * new Criteria. Each Criteria method passes addCriterion a fixed column-and-operator fragment, the
 * caller's value and the bean property name, then returns a Criteria so conditions chain.
 */
package com.calvatro.basics.lottery.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.Date;

public class LotteryDrawLimitPOExample extends BaseExample<LotteryDrawLimitPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andCompanyIdEqualTo(Long value) { return addCriterion("company_id =", value, "companyId"); }
        /**
         * Takes two values for SQL between, which includes both ends, so rows equal to either
         * bound match.
         */
        public Criteria andConsumedDateBetween(Date value1, Date value2) { return addCriterion("consumed_date between", value1, value2, "consumedDate"); }
        /**
         * Strict and non-strict forms differ at the edge: with value 3, consumed_nums < 3 drops a
         * row holding 3 while consumed_nums <= 3 keeps it.
         */
        public Criteria andConsumedNumsLessThan(Integer value) { return addCriterion("consumed_nums <", value, "consumedNums"); }
        public Criteria andConsumedNumsLessThanOrEqualTo(Integer value) { return addCriterion("consumed_nums <=", value, "consumedNums"); }
        public Criteria andCustomerIdEqualTo(Long value) { return addCriterion("customer_id =", value, "customerId"); }
        public Criteria andIdEqualTo(Long value) { return addCriterion("id =", value, "id"); }
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
        public Criteria andLimitBarrierGreaterThanOrEqualTo(Integer value) { return addCriterion("limit_barrier >=", value, "limitBarrier"); }
        public Criteria andLimitRefEqualTo(Long value) { return addCriterion("limit_ref =", value, "limitRef"); }
        public Criteria andLimitTypeEqualTo(Integer value) { return addCriterion("limit_type =", value, "limitType"); }
        public Criteria andThemeRefIdEqualTo(Long value) { return addCriterion("theme_ref_id =", value, "themeRefId"); }
    }
}
