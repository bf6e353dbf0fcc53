/*
 * Builds query conditions for archived coupon logs. Each Criteria method passes a
 * column-and-operator fragment, the value and the bean property name to addCriterion and returns
 * its result, so calls chain. Equality methods take a single value, and the two In methods take a
 * Collection.
 */
package com.calvatro.basics.coupon.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.Collection;

public class CouponLogArchivePOExample extends BaseExample<CouponLogArchivePOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andBatchNoEqualTo(String value) {
            return addCriterion("batch_no =", value, "batchNo");
        }

        /**
         * Accepts any Collection and passes it through unchanged for the in condition on link_obj.
         */
        public Criteria andLinkObjIn(Collection<?> values) {
            return addCriterion("link_obj in", values, "linkObj");
        }

        public Criteria andLinkTypeEqualTo(Integer value) {
            return addCriterion("link_type =", value, "linkType");
        }

        public Criteria andLogTypeEqualTo(Integer value) {
            return addCriterion("log_type =", value, "logType");
        }

        public Criteria andRefIdIn(Collection<?> values) {
            return addCriterion("ref_id in", values, "refId");
        }

        public Criteria andRefTypeEqualTo(Integer value) {
            return addCriterion("ref_type =", value, "refType");
        }
    }
}
