/*
 * Builds filter conditions and paging limits over columns such as mp_id, merchant_id, status,
 * is_deleted and activity_attend_id. createCriteriaInternal supplies this file's Criteria. Its
 * methods forward an SQL column-and-operator fragment, the value and a property name to
 * addCriterion, and return the Criteria for chaining. The Long paging setters narrow to int before
 * delegating to the inherited Integer setters.
 */
package com.calvatro.basics.activityapply.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.List;

public class ActivityAttendRecordMpPOExample extends BaseExample<ActivityAttendRecordMpPOExample.Criteria> {
    /** Paging callers compute the first row as a long. */
    public void setLimitClauseStart(Long start) {
        // The Integer-typed conditional picks the inherited overload rather than recursing. null
        // stays null, and values past Integer.MAX_VALUE wrap to negatives.
        setLimitClauseStart(start == null ? null : Integer.valueOf(start.intValue()));
    }

    public void setLimitClauseCount(Long count) {
        setLimitClauseCount(count == null ? null : Integer.valueOf(count.intValue()));
    }

    @Override
    protected Criteria createCriteriaInternal() {
        // A new Criteria on each call keeps separately created condition sets apart.
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        /**
         * Each in method hands its list over whole as one value. Nothing here checks for a null or
         * empty list.
         */
        public Criteria andActivityAttendIdIn(List<Long> value) {
            return addCriterion("activity_attend_id in", value, "activityAttendId");
        }
        public Criteria andIsDeletedIn(List<Integer> value) {
            return addCriterion("is_deleted in", value, "isDeleted");
        }
        public Criteria andMerchantIdIn(List<Long> value) {
            return addCriterion("merchant_id in", value, "merchantId");
        }
        public Criteria andMpIdIn(List<Long> value) {
            return addCriterion("mp_id in", value, "mpId");
        }
        public Criteria andSeriesParentIdIn(List<Long> value) {
            return addCriterion("series_parent_id in", value, "seriesParentId");
        }
        public Criteria andStatusIn(List<Integer> value) {
            return addCriterion("status in", value, "status");
        }
        public Criteria andTypeOfProductIn(List<Integer> value) {
            return addCriterion("type_of_product in", value, "typeOfProduct");
        }
        public Criteria andActivityAttendIdEqualTo(Long value) {
            return addCriterion("activity_attend_id =", value, "activityAttendId");
        }
        public Criteria andActivityAttendRecordIdEqualTo(Long value) {
            return addCriterion("activity_attend_record_id =", value, "activityAttendRecordId");
        }
        public Criteria andCompanyIdEqualTo(Long value) {
            return addCriterion("company_id =", value, "companyId");
        }
        public Criteria andIsDeletedEqualTo(Integer value) {
            return addCriterion("is_deleted =", value, "isDeleted");
        }
        public Criteria andMerchantIdEqualTo(Long value) {
            return addCriterion("merchant_id =", value, "merchantId");
        }
        public Criteria andMerchantNameLike(String value) {
            // The value reaches the like test as given; this method adds no % wildcards.
            return addCriterion("merchant_name like", value, "merchantName");
        }
        public Criteria andMpCodeEqualTo(String value) {
            return addCriterion("mp_code =", value, "mpCode");
        }
        public Criteria andMpIdEqualTo(Long value) {
            return addCriterion("mp_id =", value, "mpId");
        }
        public Criteria andMpNameLike(String value) {
            return addCriterion("mp_name like", value, "mpName");
        }
        public Criteria andSeriesParentIdEqualTo(Long value) {
            return addCriterion("series_parent_id =", value, "seriesParentId");
        }
        public Criteria andStatusEqualTo(Integer value) {
            return addCriterion("status =", value, "status");
        }
        public Criteria andStatusNotEqualTo(Integer value) {
            // Uses SQL "<>", which for a given value of 1 excludes rows with status 1 and also
            // rows whose status is null.
            return addCriterion("status <>", value, "status");
        }
        public Criteria andTypeOfProductEqualTo(Integer value) {
            return addCriterion("type_of_product =", value, "typeOfProduct");
        }
    }
}
