/*
 * Supplies a Criteria type to the generic base example; Criteria declares no column methods, so
 * only inherited conditions are available.
 */
package com.calvatro.basics.patchgroupon.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;

public class PatchGrouponLimitPOExample extends BaseExample<PatchGrouponLimitPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
    }
}
