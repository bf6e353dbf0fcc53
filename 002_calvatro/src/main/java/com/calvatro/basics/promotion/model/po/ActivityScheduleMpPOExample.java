/*
 * Query-condition builder for activity schedule entry rows. BaseExample is generic over Criteria,
 * and createCriteriaInternal supplies a fresh Criteria of this class's own type. Each Criteria
 * method adds one column condition and returns the Criteria from addCriterion, so conditions chain
 * in a fluent style.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.List;

public class ActivityScheduleMpPOExample extends BaseExample<ActivityScheduleMpPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        // A new instance on every call, so separately created criteria share no conditions.
        return new Criteria();
    }

    /**
     * Each method passes three things to addCriterion: the column name with its SQL operator, the
     * value, and the ActivityScheduleMpPO property name. For example, andMpIdEqualTo(5L) passes
     * "mp_id =", 5 and "mpId".
     */
    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andIdIn(List<Long> values) { return addCriterion("id in", values, "id"); }
        public Criteria andRefTypeEqualTo(Integer value) { return addCriterion("ref_type =", value, "refType"); }
        public Criteria andStatusIn(List<Integer> values) { return addCriterion("status in", values, "status"); }
        public Criteria andActivityScheduleIdEqualTo(Long value) { return addCriterion("activity_schedule_id =", value, "activityScheduleId"); }
        public Criteria andIsAvailableEqualTo(Integer value) { return addCriterion("is_available =", value, "isAvailable"); }
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
        public Criteria andRefThemeIdEqualTo(Long value) { return addCriterion("ref_theme_id =", value, "refThemeId"); }
        public Criteria andSeriesParentIdIn(List<Long> values) { return addCriterion("series_parent_id in", values, "seriesParentId"); }
        public Criteria andMpCodeEqualTo(String value) { return addCriterion("mp_code =", value, "mpCode"); }
        public Criteria andBarcodeEqualTo(String value) { return addCriterion("barcode =", value, "barcode"); }
        /**
         * The value goes to addCriterion unchanged, and no wildcard is added here. Under SQL LIKE,
         * a caller wanting a substring match writes one such as "%tea%".
         */
        public Criteria andMpNameLike(String value) { return addCriterion("mp_name like", value, "mpName"); }
        public Criteria andMerchantIdIn(List<Long> values) { return addCriterion("merchant_id in", values, "merchantId"); }
        public Criteria andTypeOfProductIn(List<Integer> values) { return addCriterion("type_of_product in", values, "typeOfProduct"); }
        public Criteria andSeriesParentIdEqualTo(Long value) { return addCriterion("series_parent_id =", value, "seriesParentId"); }
        public Criteria andTypeOfProductEqualTo(Integer value) { return addCriterion("type_of_product =", value, "typeOfProduct"); }
        public Criteria andStoreIdIn(List<Long> values) { return addCriterion("store_id in", values, "storeId"); }
        public Criteria andCompanyIdEqualTo(Long value) { return addCriterion("company_id =", value, "companyId"); }
        public Criteria andMpIdEqualTo(Long value) { return addCriterion("mp_id =", value, "mpId"); }
        /**
         * The In methods take a list: with "in", the list [1, 2] matches rows whose column holds 1
         * or 2.
         */
        public Criteria andMpIdIn(List<Long> values) { return addCriterion("mp_id in", values, "mpId"); }
        public Criteria andActivityScheduleIdIn(List<Long> values) { return addCriterion("activity_schedule_id in", values, "activityScheduleId"); }
    }
}
