/*
 * Builds filter conditions for use-rule-configuration queries. createCriteriaInternal supplies the
 * Criteria that BaseExample collects. Each method forwards an SQL fragment, the value and a
 * property name to addCriterion. Ids and theme references can be matched against lists, and the
 * other columns take single values.
 */
package com.calvatro.basics.mkt.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.List;

public class MktUseRuleConfigPOExample extends BaseExample<MktUseRuleConfigPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        /**
         * Matches rows whose id equals any Long in the list.
         */
        public Criteria andIdIn(List<Long> value) {
            return addCriterion("id in", value, "id");
        }
        public Criteria andThemeRefIn(List<Long> value) {
            return addCriterion("theme_ref in", value, "themeRef");
        }
        public Criteria andCompanyIdEqualTo(Long value) {
            return addCriterion("company_id =", value, "companyId");
        }
        public Criteria andIsDeletedEqualTo(Integer value) {
            return addCriterion("is_deleted =", value, "isDeleted");
        }
        public Criteria andLimitDimensionEqualTo(Integer value) {
            return addCriterion("limit_dimension =", value, "limitDimension");
        }
        public Criteria andLimitTypeEqualTo(Integer value) {
            return addCriterion("limit_type =", value, "limitType");
        }
        public Criteria andRefTypeEqualTo(Integer value) {
            return addCriterion("ref_type =", value, "refType");
        }
        /**
         * Single-value form of andThemeRefIn; both target column theme_ref.
         */
        public Criteria andThemeRefEqualTo(Long value) {
            return addCriterion("theme_ref =", value, "themeRef");
        }
    }
}
