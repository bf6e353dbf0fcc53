/*
 * Builds conditions for groupon detail queries: the nested Criteria has typed methods, each of
 * which passes a column fragment such as "status in" or "buy_num >", the value and a field name to
 * addCriterion in BaseCriteria. Every field name passed matches a PatchGrouponDetailPO field, and
 * every value type matches that field's type.
 */
package com.calvatro.basics.patchgroupon.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.List;

public class PatchGrouponDetailPOExample extends BaseExample<PatchGrouponDetailPOExample.Criteria> {
    /**
     * BaseExample is typed on the nested Criteria, and this override is where new instances come
     * from; returning any other type would not compile against that parameter.
     */
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    /**
     * BaseCriteria is parameterised with this class and each method returns Criteria, so calls
     * chain, for example andStatusEqualTo(1).andIsDeletedEqualTo(0).
     */
    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andChannelCodeEqualTo(String value) { return addCriterion("channel_code =", value, "channelCode"); }
        public Criteria andCompanyIdEqualTo(Long value) { return addCriterion("company_id =", value, "companyId"); }
        public Criteria andCustomerIdEqualTo(Long value) { return addCriterion("customer_id =", value, "customerId"); }
        public Criteria andIsAvailableEqualTo(Integer value) { return addCriterion("is_available =", value, "isAvailable"); }
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
        public Criteria andMpIdEqualTo(Long value) { return addCriterion("mp_id =", value, "mpId"); }
        public Criteria andMpIdNotEqualTo(Long value) { return addCriterion("mp_id <>", value, "mpId"); }
        public Criteria andOrderCodeEqualTo(String value) { return addCriterion("order_code =", value, "orderCode"); }
        /**
         * Uses the one-argument addCriterion because this condition takes no value.
         */
        public Criteria andOrderCodeIsNotNull() { return addCriterion("order_code is not null"); }
        public Criteria andOrderCodeNotEqualTo(String value) { return addCriterion("order_code <>", value, "orderCode"); }
        public Criteria andPaymentStatusEqualTo(Integer value) { return addCriterion("payment_status =", value, "paymentStatus"); }
        /**
         * The In methods take a List whose element type matches the field: Integer for
         * payment_status and status, Long for the two reference ids.
         */
        public Criteria andPaymentStatusIn(List<Integer> value) { return addCriterion("payment_status in", value, "paymentStatus"); }
        public Criteria andRefPatchGrouponInstEqualTo(Long value) { return addCriterion("ref_patch_groupon_inst =", value, "refPatchGrouponInst"); }
        public Criteria andRefPatchGrouponInstIn(List<Long> value) { return addCriterion("ref_patch_groupon_inst in", value, "refPatchGrouponInst"); }
        public Criteria andRefPatchGrouponThemeEqualTo(Long value) { return addCriterion("ref_patch_groupon_theme =", value, "refPatchGrouponTheme"); }
        public Criteria andRefPatchGrouponThemeIn(List<Long> value) { return addCriterion("ref_patch_groupon_theme in", value, "refPatchGrouponTheme"); }
        public Criteria andRefThemeEqualTo(Long value) { return addCriterion("ref_theme =", value, "refTheme"); }
        public Criteria andRefTypeEqualTo(Integer value) { return addCriterion("ref_type =", value, "refType"); }
        public Criteria andStatusEqualTo(Integer value) { return addCriterion("status =", value, "status"); }
        public Criteria andStatusIn(List<Integer> value) { return addCriterion("status in", value, "status"); }
        public Criteria andStatusNotEqualTo(Integer value) { return addCriterion("status <>", value, "status"); }
    
        /**
         * buyNum is the only field given a greater-than condition.
         */
        public Criteria andBuyNumGreaterThan(Integer value) { return addCriterion("buy_num >", value, "buyNum"); }
    }
}
