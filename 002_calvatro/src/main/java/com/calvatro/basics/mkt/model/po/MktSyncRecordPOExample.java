/*
 * Builds filter conditions for sync-record queries. BaseExample gets its Criteria through
 * createCriteriaInternal. Each Criteria method hands addCriterion three things: a snake_case
 * column-and-operator fragment such as out_ref_id, the value, and the matching camelCase property
 * name. Every method returns a Criteria, so conditions can be written one after another.
 */
package com.calvatro.basics.mkt.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.ArrayList;
import java.util.List;

public class MktSyncRecordPOExample extends BaseExample<MktSyncRecordPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        /**
         * Accepts only an ArrayList, so a List of another kind must be copied into one before
         * calling.
         */
        public Criteria andOutRefIdIn(ArrayList<String> value) {
            return addCriterion("out_ref_id in", value, "outRefId");
        }
        public Criteria andRefIdIn(List<Long> value) {
            return addCriterion("ref_id in", value, "refId");
        }
        public Criteria andStatusIn(List<Integer> value) {
            return addCriterion("status in", value, "status");
        }
        public Criteria andCompanyIdEqualTo(Long value) {
            return addCriterion("company_id =", value, "companyId");
        }
        public Criteria andOutRefIdEqualTo(String value) {
            return addCriterion("out_ref_id =", value, "outRefId");
        }
        public Criteria andRefIdEqualTo(Long value) {
            return addCriterion("ref_id =", value, "refId");
        }
        public Criteria andRefTypeEqualTo(Integer value) {
            return addCriterion("ref_type =", value, "refType");
        }
        /**
         * Strict less-than: with value 3, rows whose retry_times is 3 are left out.
         */
        public Criteria andRetryTimesLessThan(Integer value) {
            return addCriterion("retry_times <", value, "retryTimes");
        }
        public Criteria andStatusEqualTo(Integer value) {
            return addCriterion("status =", value, "status");
        }
        public Criteria andTypeEqualTo(Integer value) {
            return addCriterion("type =", value, "type");
        }
        public Criteria andTypeValueEqualTo(String value) {
            return addCriterion("type_value =", value, "typeValue");
        }
    }
}
