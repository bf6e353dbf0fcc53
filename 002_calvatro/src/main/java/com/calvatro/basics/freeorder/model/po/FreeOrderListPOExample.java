/*
 * Builds query conditions for free-order rows through chained Criteria calls to addCriterion, and
 * adds two Long overloads that feed the inherited paging setters.
 */
package com.calvatro.basics.freeorder.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.List;

public class FreeOrderListPOExample extends BaseExample<FreeOrderListPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andActivityIdEqualTo(Long value) { return addCriterion("activity_id =", value, "activityId"); }
        public Criteria andOrderCodeEqualTo(String value) { return addCriterion("order_code =", value, "orderCode"); }
        public Criteria andReceiverPhoneEqualTo(String value) { return addCriterion("receiver_phone =", value, "receiverPhone"); }
        public Criteria andOrderTypeEqualTo(Integer value) { return addCriterion("order_type =", value, "orderType"); }
        /**
         * No wildcard is added here, so a partial match needs the caller to put % into the value.
         */
        public Criteria andReceiverNameLike(String value) { return addCriterion("receiver_name like", value, "receiverName"); }
        public Criteria andStatusEqualTo(Integer value) { return addCriterion("status =", value, "status"); }
        public Criteria andStatusIn(List<Integer> value) { return addCriterion("status in", value, "status"); }
    }

    /** Paging with long figures, as some callers give them. */
    public void setLimitClauseStart(Long start) {
        // The conditional has type Integer, which cannot convert to Long, so this call reaches the
        // inherited overload and not this method. Null stays null, and a start beyond the int
        // range wraps, for example 2147483648L becomes -2147483648.
        setLimitClauseStart(start == null ? null : start.intValue());
    }

    public void setLimitClauseCount(Long count) {
        setLimitClauseCount(count == null ? null : count.intValue());
    }
}
