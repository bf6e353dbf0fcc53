/*
 * Builds filter conditions for use-rule queries. createCriteriaInternal supplies each new
 * Criteria. Its methods forward an SQL fragment, value and property name to addCriterion, or only
 * the fragment for null tests. Besides equality and in-list tests, it offers like matches on two
 * text columns and null checks on limit_ref and shop_id.
 */
package com.calvatro.basics.mkt.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.List;

public class MktUseRulePOExample extends BaseExample<MktUseRulePOExample.Criteria> {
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
        public Criteria andLimitRefIn(List<Long> value) {
            return addCriterion("limit_ref in", value, "limitRef");
        }
        public Criteria andRuleTypeIn(List<Integer> value) {
            return addCriterion("rule_type in", value, "ruleType");
        }
        public Criteria andThemeRefIn(List<Long> value) {
            return addCriterion("theme_ref in", value, "themeRef");
        }
        public Criteria andCityCodeEqualTo(String value) {
            return addCriterion("city_code =", value, "cityCode");
        }
        public Criteria andCompanyIdEqualTo(Long value) {
            return addCriterion("company_id =", value, "companyId");
        }
        /**
         * This method adds no % wildcards itself, so any that are needed must already be in value.
         */
        public Criteria andExtendRefLike(String value) {
            return addCriterion("extend_ref like", value, "extendRef");
        }
        public Criteria andIsDeletedEqualTo(Integer value) {
            return addCriterion("is_deleted =", value, "isDeleted");
        }
        public Criteria andLimitRefEqualTo(Long value) {
            return addCriterion("limit_ref =", value, "limitRef");
        }
        /**
         * Uses the one-argument addCriterion form because the condition takes no value.
         */
        public Criteria andLimitRefIsNotNull() {
            return addCriterion("limit_ref is not null");
        }
        public Criteria andLimitTypeEqualTo(Integer value) {
            return addCriterion("limit_type =", value, "limitType");
        }
        public Criteria andProvinceCodeEqualTo(String value) {
            return addCriterion("province_code =", value, "provinceCode");
        }
        /**
         * Same like form as andExtendRefLike, applied to ref_description.
         */
        public Criteria andRefDescriptionLike(String value) {
            return addCriterion("ref_description like", value, "refDescription");
        }
        public Criteria andRefTypeEqualTo(Integer value) {
            return addCriterion("ref_type =", value, "refType");
        }
        public Criteria andRuleTypeEqualTo(Integer value) {
            return addCriterion("rule_type =", value, "ruleType");
        }
        /**
         * Selects only rows whose shop_id is SQL NULL; no value is passed.
         */
        public Criteria andShopIdIsNull() {
            return addCriterion("shop_id is null");
        }
        public Criteria andThemeRefEqualTo(Long value) {
            return addCriterion("theme_ref =", value, "themeRef");
        }
    }
}
