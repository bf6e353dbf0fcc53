/*
 * Builds query filters for lottery receiver rows: createCriteriaInternal returns a new Criteria on
 * each call, and each and-method adds one column condition and returns the Criteria, so calls can
 * be chained.
 */
package com.calvatro.basics.lottery.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.List;

public class LotteryReceiverPOExample extends BaseExample<LotteryReceiverPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        /**
         * Each method passes addCriterion three things: the column with its operator, the value,
         * and the matching Java property name. The in variants take a whole list of ids at once.
         */
        public Criteria andDrawRecordRefIdIn(List<Long> value) { return addCriterion("draw_record_ref_id in", value, "drawRecordRefId"); }
        public Criteria andIdIn(List<Long> value) { return addCriterion("id in", value, "id"); }
        public Criteria andThemeRefIdEqualTo(Long value) { return addCriterion("theme_ref_id =", value, "themeRefId"); }
    }
}
