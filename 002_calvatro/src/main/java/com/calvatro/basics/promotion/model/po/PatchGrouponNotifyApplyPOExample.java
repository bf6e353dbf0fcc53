/*
 * Builds filter conditions for queries on PatchGrouponNotifyApplyPO records.
 * createCriteriaInternal gives the BaseExample parent a new Criteria. Each Criteria method hands a
 * column fragment, a value and a property name to addCriterion and returns the result for
 * chaining.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.List;

public class PatchGrouponNotifyApplyPOExample extends BaseExample<PatchGrouponNotifyApplyPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andUserIdEqualTo(Long value) { return addCriterion("user_id =", value, "userId"); }
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
        /**
         * Takes a list, so one call can match several status codes.
         */
        public Criteria andStatusIn(List<Integer> values) { return addCriterion("status in", values, "status"); }
        public Criteria andPatchGrouponIdEqualTo(Long value) { return addCriterion("patch_groupon_id =", value, "patchGrouponId"); }
        public Criteria andMpIdEqualTo(Long value) { return addCriterion("mp_id =", value, "mpId"); }
    }
}
