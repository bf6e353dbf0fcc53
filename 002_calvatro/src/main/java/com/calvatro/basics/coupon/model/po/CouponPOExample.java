/*
 * Builds query conditions on coupon rows. Each Criteria method passes addCriterion a
 * column-and-operator fragment, the value and a property name, then returns that result so calls
 * chain. Every property name except id matches a field declared in CouponPO.
 * createCriteriaInternal overrides the base hook so it returns this file's Criteria.
 */
package com.calvatro.basics.coupon.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.Collection;
import java.util.Date;

public class CouponPOExample extends BaseExample<CouponPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andAlipayUserIdEqualTo(String value) {
            return addCriterion("alipay_user_id =", value, "alipayUserId");
        }

        public Criteria andCompanyIdEqualTo(Long value) {
            return addCriterion("company_id =", value, "companyId");
        }

        public Criteria andCouponCodeEqualTo(String value) {
            return addCriterion("coupon_code =", value, "couponCode");
        }

        /**
         * The In methods accept any Collection. What an empty or null collection yields is decided
         * by addCriterion, not here.
         */
        public Criteria andCouponCodeIn(Collection<?> values) {
            return addCriterion("coupon_code in", values, "couponCode");
        }

        public Criteria andCouponThemeIdEqualTo(Long value) {
            return addCriterion("coupon_theme_id =", value, "couponThemeId");
        }

        /**
         * The three end_time operators differ at the boundary. With a coupon ending at 18:00 and a
         * query time of 18:00, end_time >= keeps the row, while end_time > and end_time < both
         * drop it.
         */
        public Criteria andEndTimeGreaterThan(Date value) {
            return addCriterion("end_time >", value, "endTime");
        }

        public Criteria andEndTimeGreaterThanOrEqualTo(Date value) {
            return addCriterion("end_time >=", value, "endTime");
        }

        public Criteria andEndTimeLessThan(Date value) {
            return addCriterion("end_time <", value, "endTime");
        }

        public Criteria andIdEqualTo(Long value) {
            return addCriterion("id =", value, "id");
        }

        public Criteria andIdIn(Collection<?> values) {
            return addCriterion("id in", values, "id");
        }

        public Criteria andIsDeletedEqualTo(Integer value) {
            return addCriterion("is_deleted =", value, "isDeleted");
        }

        public Criteria andOrderCodeEqualTo(String value) {
            return addCriterion("order_code =", value, "orderCode");
        }

        public Criteria andOrderCodeSendEqualTo(String value) {
            return addCriterion("order_code_send =", value, "orderCodeSend");
        }

        public Criteria andRedeemCodeEqualTo(String value) {
            return addCriterion("redeem_code =", value, "redeemCode");
        }

        public Criteria andSourceEqualTo(Integer value) {
            return addCriterion("source =", value, "source");
        }

        public Criteria andSourceRefEqualTo(Long value) {
            return addCriterion("source_ref =", value, "sourceRef");
        }

        /**
         * Chaining start_time <= t with end_time > t keeps rows whose range covers t. A row from
         * 9:00 to 18:00 matches t = 12:00 but not t = 18:00.
         */
        public Criteria andStartTimeLessThanOrEqualTo(Date value) {
            return addCriterion("start_time <=", value, "startTime");
        }

        public Criteria andStatusEqualTo(Integer value) {
            return addCriterion("status =", value, "status");
        }

        public Criteria andStatusIn(Collection<?> values) {
            return addCriterion("status in", values, "status");
        }

        /**
         * <> is SQL not-equal. In SQL, a row whose status is null matches neither status = nor
         * status <>.
         */
        public Criteria andStatusNotEqualTo(Integer value) {
            return addCriterion("status <>", value, "status");
        }

        public Criteria andUsedTimeGreaterThan(Date value) {
            return addCriterion("used_time >", value, "usedTime");
        }
    }
}
