/*
 * Builds query conditions on ReferralCodeRecordPO columns on top of the shared BaseExample and
 * BaseCriteria classes.
 */
package com.calvatro.basics.refferralcode.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;

public class ReferralCodeRecordPOExample extends BaseExample<ReferralCodeRecordPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        // Overrides the BaseExample factory hook, so criteria built through it are this class's
        // Criteria and have the column methods below.
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        /**
         * Each method pairs the SQL column and operator text with the Java property name, adds one
         * equality condition through addCriterion and returns a Criteria, so calls can be written
         * one after another.
         */
        public Criteria andBindUserIdEqualTo(Long value) { return addCriterion("bind_user_id =", value, "bindUserId"); }
        public Criteria andCellNoEqualTo(String value) { return addCriterion("cell_no =", value, "cellNo"); }
        public Criteria andChannelCodeEqualTo(String value) { return addCriterion("channel_code =", value, "channelCode"); }
        public Criteria andIdEqualTo(Long value) { return addCriterion("id =", value, "id"); }
        public Criteria andOrderCodeEqualTo(String value) { return addCriterion("order_code =", value, "orderCode"); }
        public Criteria andReferralCodeEqualTo(String value) { return addCriterion("referral_code =", value, "referralCode"); }
        public Criteria andStatusEqualTo(Integer value) { return addCriterion("status =", value, "status"); }
        public Criteria andTypeEqualTo(Integer value) { return addCriterion("type =", value, "type"); }
    }
}
