/*
 * Query-condition builder for theme rows. createCriteriaInternal hands back a new Criteria, and
 * each of its methods adds one condition through addCriterion and returns the Criteria so calls
 * chain.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.List;

public class ActivityThemePOExample extends BaseExample<ActivityThemePOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andIdIn(List<Long> values) { return addCriterion("id in", values, "id"); }
        /**
         * Exact match on the name column: "Spring" is passed unchanged, with the fragment
         * "theme_name =".
         */
        public Criteria andThemeNameEqualTo(String value) { return addCriterion("theme_name =", value, "themeName"); }
        public Criteria andCreateMerchantIdEqualTo(Long value) { return addCriterion("create_merchant_id =", value, "createMerchantId"); }
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
    }
}
