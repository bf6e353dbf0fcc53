/*
 * Builds channel query conditions. Each Criteria method hands addCriterion a column fragment, the
 * value and the MktChannelPO property name, then returns the Criteria for chaining.
 */
package com.calvatro.basics.mkt.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.List;

public class MktChannelPOExample extends BaseExample<MktChannelPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andIdIn(List<Long> value) {
            return addCriterion("id in", value, "id");
        }
        public Criteria andChannelCodeEqualTo(String value) {
            return addCriterion("channel_code =", value, "channelCode");
        }
        public Criteria andChannelNameLike(String value) {
            // The value is passed as given, and this method adds no wildcards itself.
            return addCriterion("channel_name like", value, "channelName");
        }
        public Criteria andIdEqualTo(Long value) {
            return addCriterion("id =", value, "id");
        }
        public Criteria andIsDeletedEqualTo(Integer value) {
            return addCriterion("is_deleted =", value, "isDeleted");
        }
        public Criteria andStatusEqualTo(Integer value) {
            return addCriterion("status =", value, "status");
        }
    }
}
