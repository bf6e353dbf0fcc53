/*
 * Builds filter conditions over columns such as merchant_id, activity_attend_id, attend_time,
 * status and is_deleted, plus paging limits. Each Criteria method passes an SQL
 * column-and-operator fragment, the value and a property name to addCriterion, then returns the
 * Criteria for chaining. The Long paging setters narrow to int and delegate to the inherited
 * Integer overloads, so null stays null and out-of-range values wrap.
 */
package com.calvatro.basics.activityapply.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.Date;
import java.util.List;

public class ActivityAttendRecordPOExample extends BaseExample<ActivityAttendRecordPOExample.Criteria> {
    /** Paging callers compute the first row as a long. */
    public void setLimitClauseStart(Long start) {
        setLimitClauseStart(start == null ? null : Integer.valueOf(start.intValue()));
    }

    public void setLimitClauseCount(Long count) {
        setLimitClauseCount(count == null ? null : Integer.valueOf(count.intValue()));
    }

    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andMerchantIdIn(List<Long> value) {
            return addCriterion("merchant_id in", value, "merchantId");
        }
        public Criteria andActivityAttendIdEqualTo(Long value) {
            return addCriterion("activity_attend_id =", value, "activityAttendId");
        }
        /**
         * Takes List<?>, unlike the other in methods, which take List<Long>. A list of any element
         * type is therefore accepted at compile time.
         */
        public Criteria andActivityAttendIdIn(List<?> value) {
            return addCriterion("activity_attend_id in", value, "activityAttendId");
        }
        public Criteria andAttendTimeGreaterThanOrEqualTo(Date value) {
            // Pairing this with andAttendTimeLessThanOrEqualTo(b) for a lower bound a keeps rows
            // with attend_time equal to a or to b, since both tests are inclusive.
            return addCriterion("attend_time >=", value, "attendTime");
        }
        public Criteria andAttendTimeLessThanOrEqualTo(Date value) {
            return addCriterion("attend_time <=", value, "attendTime");
        }
        public Criteria andCompanyIdEqualTo(Long value) {
            return addCriterion("company_id =", value, "companyId");
        }
        public Criteria andIdEqualTo(Long value) {
            return addCriterion("id =", value, "id");
        }
        public Criteria andIsDeletedEqualTo(Integer value) {
            return addCriterion("is_deleted =", value, "isDeleted");
        }
        public Criteria andMerchantIdEqualTo(Long value) {
            return addCriterion("merchant_id =", value, "merchantId");
        }
        public Criteria andMerchantNameLike(String value) {
            return addCriterion("merchant_name like", value, "merchantName");
        }
        public Criteria andStatusEqualTo(Integer value) {
            return addCriterion("status =", value, "status");
        }
    }
}
