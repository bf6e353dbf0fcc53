/*
 * Supplies OperLogPO's query criteria type to BaseExample and offers one condition on id.
 */
package com.calvatro.basics.logger.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;

/**
 * Criteria of OperLogPO queries.
 */
public class OperLogPOExample extends BaseExample<OperLogPOExample.Criteria> {
    /**
     * Returns a new Criteria on each call, which ties the generic base class to this file's
     * Criteria.
     */
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        /**
         * Hands the text "id =", the value and the property name "id" to addCriterion and returns
         * its typed result for chaining.
         */
        public Criteria andIdEqualTo(Long value) {
            return addCriterion("id =", value, "id");
        }
    }
}
