/*
 * Builds query conditions over coupon user columns for BaseExample. Each Criteria method forwards
 * to addCriterion a column-and-operator fragment, its value or values, and the matching
 * CouponUserPO property name. It then returns the Criteria so calls chain.
 */
package com.calvatro.basics.coupon.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.Collection;
import java.util.Date;

public class CouponUserPOExample extends BaseExample<CouponUserPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andCellNoEqualTo(String value) {
            return addCriterion("cell_no =", value, "cellNo");
        }

        public Criteria andCellNoIn(Collection<?> values) {
            return addCriterion("cell_no in", values, "cellNo");
        }

        /**
         * There is no value to compare, so the one-argument addCriterion is used and the fragment
         * alone forms the condition.
         */
        public Criteria andCellNoIsNotNull() {
            return addCriterion("cell_no is not null");
        }

        public Criteria andCompanyIdEqualTo(Long value) {
            return addCriterion("company_id =", value, "companyId");
        }

        public Criteria andCouponIdEqualTo(Long value) {
            return addCriterion("coupon_id =", value, "couponId");
        }

        public Criteria andCouponIdIn(Collection<?> values) {
            return addCriterion("coupon_id in", values, "couponId");
        }

        public Criteria andCouponThemeIdEqualTo(Long value) {
            return addCriterion("coupon_theme_id =", value, "couponThemeId");
        }

        public Criteria andCouponThemeIdIn(Collection<?> values) {
            return addCriterion("coupon_theme_id in", values, "couponThemeId");
        }

        /**
         * BETWEEN is inclusive at both ends, so value1 at 08:00 and value2 at 20:00 keep rows
         * created at exactly 08:00 or exactly 20:00.
         */
        public Criteria andCreateTimeBetween(Date value1, Date value2) {
            return addCriterion("create_time between", value1, value2, "createTime");
        }

        public Criteria andCreateTimeGreaterThanOrEqualTo(Date value) {
            return addCriterion("create_time >=", value, "createTime");
        }

        public Criteria andDeviceMacEqualTo(String value) {
            return addCriterion("device_mac =", value, "deviceMac");
        }

        public Criteria andIsDeletedEqualTo(Integer value) {
            return addCriterion("is_deleted =", value, "isDeleted");
        }

        public Criteria andSourceEqualTo(Integer value) {
            return addCriterion("source =", value, "source");
        }

        public Criteria andStatusEqualTo(Integer value) {
            return addCriterion("status =", value, "status");
        }

        public Criteria andUserIdEqualTo(Long value) {
            return addCriterion("user_id =", value, "userId");
        }

        /**
         * Collection<?> lets elements of any type through at compile time, so a collection of
         * Strings compiles against the Long user_id column.
         */
        public Criteria andUserIdIn(Collection<?> values) {
            return addCriterion("user_id in", values, "userId");
        }

        /**
         * Nullness needs IS NULL, because in SQL a comparison such as user_id = NULL is never
         * true.
         */
        public Criteria andUserIdIsNull() {
            return addCriterion("user_id is null");
        }
    }
}
