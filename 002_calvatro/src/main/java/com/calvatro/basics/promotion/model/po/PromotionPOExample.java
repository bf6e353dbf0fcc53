/*
 * Builds filters for promotion queries. BaseExample obtains each Criteria from
 * createCriteriaInternal, and every method records one condition through addCriterion as a
 * column-and-operator fragment, a value and the matching property name. Each method returns
 * Criteria so calls chain. start_time and end_time each have strict and inclusive bounds, and
 * status has equal, in and not-in forms, so time windows and status sets can be combined in one
 * query.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.Date;
import java.util.List;

public class PromotionPOExample extends BaseExample<PromotionPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        // A new Criteria per call means conditions added to one group stay out of any other group.
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andIdIn(List<Long> values) { return addCriterion("id in", values, "id"); }
        public Criteria andStatusEqualTo(Integer value) { return addCriterion("status =", value, "status"); }
        /**
         * Paired with andEndTimeGreaterThanOrEqualTo(T), this keeps promotions running at T, ends
         * included. A row starting at T and ending an hour later passes, and one starting a second
         * after T fails.
         */
        public Criteria andStartTimeLessThanOrEqualTo(Date value) { return addCriterion("start_time <=", value, "startTime"); }
        public Criteria andEndTimeGreaterThanOrEqualTo(Date value) { return addCriterion("end_time >=", value, "endTime"); }
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
        public Criteria andIsAvailableEqualTo(Integer value) { return addCriterion("is_available =", value, "isAvailable"); }
        public Criteria andCompanyIdEqualTo(Long value) { return addCriterion("company_id =", value, "companyId"); }
        public Criteria andIdEqualTo(Long value) { return addCriterion("id =", value, "id"); }
        public Criteria andPromTypeIn(List<Integer> values) { return addCriterion("prom_type in", values, "promType"); }
        /**
         * The strict form excludes equal times. andStartTimeGreaterThan(T) keeps only rows
         * starting after T, so a row whose start_time is exactly T drops out.
         */
        public Criteria andStartTimeGreaterThan(Date value) { return addCriterion("start_time >", value, "startTime"); }
        public Criteria andStatusIn(List<Integer> values) { return addCriterion("status in", values, "status"); }
        /**
         * andEndTimeLessThan(T) keeps rows that ended before T, and a row ending exactly at T is
         * excluded.
         */
        public Criteria andEndTimeLessThan(Date value) { return addCriterion("end_time <", value, "endTime"); }
        public Criteria andIsSeckillEqualTo(Integer value) { return addCriterion("is_seckill =", value, "isSeckill"); }
        public Criteria andStartTimeLessThan(Date value) { return addCriterion("start_time <", value, "startTime"); }
        public Criteria andEndTimeGreaterThan(Date value) { return addCriterion("end_time >", value, "endTime"); }
        /**
         * The value goes to addCriterion unchanged, and this method adds no wildcard characters,
         * so any pattern must already be in the string.
         */
        public Criteria andPromTitleLike(String value) { return addCriterion("prom_title like", value, "promTitle"); }
        public Criteria andCreateUseridEqualTo(Long value) { return addCriterion("create_userid =", value, "createUserid"); }
        public Criteria andCreateUsernameLike(String value) { return addCriterion("create_username like", value, "createUsername"); }
        public Criteria andPromTypeEqualTo(Integer value) { return addCriterion("prom_type =", value, "promType"); }
        public Criteria andActivityTypeEqualTo(Integer value) { return addCriterion("activity_type =", value, "activityType"); }
        public Criteria andCreateMerchantIdEqualTo(Long value) { return addCriterion("create_merchant_id =", value, "createMerchantId"); }
        public Criteria andPayTypeEqualTo(Integer value) { return addCriterion("pay_type =", value, "payType"); }
        /**
         * With value 5 the condition is id <> 5, so row 5 drops out while every other row meeting
         * the remaining conditions stays.
         */
        public Criteria andIdNotEqualTo(Long value) { return addCriterion("id <>", value, "id"); }
        public Criteria andActivityPlatformTypeEqualTo(Integer value) { return addCriterion("activity_platform_type =", value, "activityPlatformType"); }
        public Criteria andSelectionRangeEqualTo(Integer value) { return addCriterion("selection_range =", value, "selectionRange"); }
        /**
         * status not in with [1, 2] drops rows whose status is 1 or 2. It is the complement of
         * andStatusIn with the same list.
         */
        public Criteria andStatusNotIn(List<Integer> values) { return addCriterion("status not in", values, "status"); }
    }
}
