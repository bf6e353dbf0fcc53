/*
 * Builds equality conditions on company_id, is_deleted, ref_theme and ref_type. Each is handed to
 * addCriterion with the MktShareInfoPO property name, and every method returns Criteria so calls
 * chain.
 */
package com.calvatro.basics.coupon.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;

public class MktShareInfoPOExample extends BaseExample<MktShareInfoPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andCompanyIdEqualTo(Long value) {
            return addCriterion("company_id =", value, "companyId");
        }

        public Criteria andIsDeletedEqualTo(Integer value) {
            return addCriterion("is_deleted =", value, "isDeleted");
        }

        public Criteria andRefThemeEqualTo(Long value) {
            return addCriterion("ref_theme =", value, "refTheme");
        }

        /**
         * The value type follows the field: Integer here, Long for refTheme.
         */
        public Criteria andRefTypeEqualTo(Integer value) {
            return addCriterion("ref_type =", value, "refType");
        }
    }
}
