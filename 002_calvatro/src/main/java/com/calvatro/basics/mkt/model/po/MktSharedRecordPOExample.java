/*
 * Builds query conditions over shared records. Each Criteria method passes a column fragment, the
 * value and the MktSharedRecordPO property name to addCriterion and returns the Criteria, so calls
 * chain.
 */
package com.calvatro.basics.mkt.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.List;

public class MktSharedRecordPOExample extends BaseExample<MktSharedRecordPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        /**
         * Takes the whole List<String> as one value, matching the string-typed entityId.
         */
        public Criteria andEntityIdIn(List<String> value) {
            return addCriterion("entity_id in", value, "entityId");
        }
        public Criteria andEntityIdEqualTo(String value) {
            return addCriterion("entity_id =", value, "entityId");
        }
        public Criteria andRefThemeEqualTo(Long value) {
            return addCriterion("ref_theme =", value, "refTheme");
        }
        public Criteria andRefTypeEqualTo(Integer value) {
            return addCriterion("ref_type =", value, "refType");
        }
        public Criteria andShareCodeEqualTo(String value) {
            return addCriterion("share_code =", value, "shareCode");
        }
        public Criteria andShareTypeEqualTo(Integer value) {
            return addCriterion("share_type =", value, "shareType");
        }
    }
}
