/*
 * Builds filter conditions for theme-configuration queries. createCriteriaInternal gives
 * BaseExample a fresh Criteria. Each Criteria method passes an SQL fragment, a value and a
 * property name to addCriterion. Only equality and in-list tests exist here, so ranges or pattern
 * matches need new methods.
 */
package com.calvatro.basics.mkt.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.List;

public class MktThemeConfigPOExample extends BaseExample<MktThemeConfigPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        /**
         * Takes a List of Long ids; ref_theme matches if it equals any of them.
         */
        public Criteria andRefThemeIn(List<Long> value) {
            return addCriterion("ref_theme in", value, "refTheme");
        }
        public Criteria andTypeIn(List<Integer> value) {
            return addCriterion("type in", value, "type");
        }
        public Criteria andCompanyIdEqualTo(Long value) {
            return addCriterion("company_id =", value, "companyId");
        }
        public Criteria andIdEqualTo(Long value) {
            return addCriterion("id =", value, "id");
        }
        public Criteria andIsDeletedEqualTo(Integer value) {
            return addCriterion("is_deleted =", value, "isDeleted");
        }
        public Criteria andObjectTypeEqualTo(Integer value) {
            return addCriterion("object_type =", value, "objectType");
        }
        public Criteria andRefThemeEqualTo(Long value) {
            return addCriterion("ref_theme =", value, "refTheme");
        }
        public Criteria andRefTypeEqualTo(Integer value) {
            return addCriterion("ref_type =", value, "refType");
        }
        public Criteria andTypeEqualTo(Integer value) {
            return addCriterion("type =", value, "type");
        }
        /**
         * Exact string equality on the value column; the fragment "value =" names that column, not
         * the parameter.
         */
        public Criteria andValueEqualTo(String value) {
            return addCriterion("value =", value, "value");
        }
    }
}
