package com.calvatro.basics.coupon.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.Collection;
import java.util.Date;

public class CouponThemeConfigPOExample extends BaseExample<CouponThemeConfigPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andBatchNoEqualTo(String value) {
            return addCriterion("batch_no =", value, "batchNo");
        }

        public Criteria andCellNoEqualTo(String value) {
            return addCriterion("cell_no =", value, "cellNo");
        }

        public Criteria andCompanyIdEqualTo(Long value) {
            return addCriterion("company_id =", value, "companyId");
        }

        public Criteria andCouponThemeIdEqualTo(Long value) {
            return addCriterion("coupon_theme_id =", value, "couponThemeId");
        }

        public Criteria andCouponThemeIdIn(Collection<?> values) {
            return addCriterion("coupon_theme_id in", values, "couponThemeId");
        }

        public Criteria andIdEqualTo(Long value) {
            return addCriterion("id =", value, "id");
        }

        public Criteria andIsDeletedEqualTo(Integer value) {
            return addCriterion("is_deleted =", value, "isDeleted");
        }

        public Criteria andLinkObjIn(Collection<?> values) {
            return addCriterion("link_obj in", values, "linkObj");
        }

        public Criteria andLinkTypeEqualTo(Integer value) {
            return addCriterion("link_type =", value, "linkType");
        }

        public Criteria andLogTypeEqualTo(Integer value) {
            return addCriterion("log_type =", value, "logType");
        }

        public Criteria andRuleTypeEqualTo(Integer value) {
            return addCriterion("rule_type =", value, "ruleType");
        }

        public Criteria andRuleTypeIn(Collection<?> values) {
            return addCriterion("rule_type in", values, "ruleType");
        }

        public Criteria andStartTimeGreaterThanOrEqualTo(Date value) {
            return addCriterion("start_time >=", value, "startTime");
        }

        public Criteria andStartTimeLessThan(Date value) {
            return addCriterion("start_time <", value, "startTime");
        }

        public Criteria andStatusIn(Collection<?> values) {
            return addCriterion("status in", values, "status");
        }
    }
}
