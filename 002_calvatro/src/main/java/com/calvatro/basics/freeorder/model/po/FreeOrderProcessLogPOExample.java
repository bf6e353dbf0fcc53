/*
 * Builds query examples for process log rows; its Criteria declares no conditions of its own, so
 * only those inherited from BaseCriteria apply.
 */
package com.calvatro.basics.freeorder.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;

public class FreeOrderProcessLogPOExample extends BaseExample<FreeOrderProcessLogPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
    }
}
