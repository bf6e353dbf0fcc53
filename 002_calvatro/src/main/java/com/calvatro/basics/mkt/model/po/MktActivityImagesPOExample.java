/*
 * Builds query conditions for activity images. Each Criteria method adds one condition that pairs
 * a column fragment such as "ref_theme =" with a value and the matching MktActivityImagesPO
 * property name. It then returns the Criteria, so conditions can be chained.
 */
package com.calvatro.basics.mkt.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.List;

public class MktActivityImagesPOExample extends BaseExample<MktActivityImagesPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        /**
         * The whole list is passed as a single value for the in-condition.
         */
        public Criteria andRefThemeIn(List<Long> value) {
            return addCriterion("ref_theme in", value, "refTheme");
        }
        public Criteria andCompanyIdEqualTo(Long value) {
            return addCriterion("company_id =", value, "companyId");
        }
        public Criteria andIsDeletedEqualTo(Integer value) {
            return addCriterion("is_deleted =", value, "isDeleted");
        }
        public Criteria andIsMainPicEqualTo(Integer value) {
            return addCriterion("is_main_pic =", value, "isMainPic");
        }
        public Criteria andRefThemeEqualTo(Long value) {
            return addCriterion("ref_theme =", value, "refTheme");
        }
        public Criteria andRefTypeEqualTo(Integer value) {
            return addCriterion("ref_type =", value, "refType");
        }
    }
}
