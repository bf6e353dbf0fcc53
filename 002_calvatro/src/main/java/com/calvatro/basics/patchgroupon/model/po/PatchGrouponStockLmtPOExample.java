/*
 * Builds query conditions over stock-limit columns. Callers chain Criteria methods, each of which
 * passes a column-and-operator fragment, the value and the property name to the inherited
 * addCriterion. Each method returns the typed Criteria for the next call.
 */
package com.calvatro.basics.patchgroupon.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.Date;
import java.util.List;

public class PatchGrouponStockLmtPOExample extends BaseExample<PatchGrouponStockLmtPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        // Gives the generic base its concrete Criteria, so chained calls keep these column
        // methods.
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andCanSaleEqualTo(Integer value) { return addCriterion("can_sale =", value, "canSale"); }
        public Criteria andCompanyIdEqualTo(Long value) { return addCriterion("company_id =", value, "companyId"); }
        /**
         * The comparison is strict greater-than: with a value of noon, a row ending exactly at
         * noon, or one with NULL eff_end_date, is not matched.
         */
        public Criteria andEffEndDateGreaterThan(Date value) { return addCriterion("eff_end_date >", value, "effEndDate"); }
        public Criteria andIdEqualTo(Long value) { return addCriterion("id =", value, "id"); }
        public Criteria andIdIn(List<Long> value) { return addCriterion("id in", value, "id"); }
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
        /**
         * Under SQL, a NULL medical_type never satisfies <>, so such rows are excluded along with
         * the given value.
         */
        public Criteria andMedicalTypeNotEqualTo(Integer value) { return addCriterion("medical_type <>", value, "medicalType"); }
        public Criteria andMerchantIdEqualTo(Long value) { return addCriterion("merchant_id =", value, "merchantId"); }
        public Criteria andMerchantProductIdEqualTo(Long value) { return addCriterion("merchant_product_id =", value, "merchantProductId"); }
        public Criteria andMerchantProductIdIn(List<Long> value) { return addCriterion("merchant_product_id in", value, "merchantProductId"); }
        /**
         * The value is forwarded as is; this method adds no % wildcards, so a caller wanting a
         * contains match passes something like "%abc%".
         */
        public Criteria andMerchantProductNameLike(String value) { return addCriterion("merchant_product_name like", value, "merchantProductName"); }
        public Criteria andMpCodeEqualTo(String value) { return addCriterion("mp_code =", value, "mpCode"); }
        public Criteria andRefPatchGrouponThemeEqualTo(Long value) { return addCriterion("ref_patch_groupon_theme =", value, "refPatchGrouponTheme"); }
        public Criteria andRefPatchGrouponThemeIn(List<Long> value) { return addCriterion("ref_patch_groupon_theme in", value, "refPatchGrouponTheme"); }
        public Criteria andSeriesParentIdEqualTo(Long value) { return addCriterion("series_parent_id =", value, "seriesParentId"); }
        public Criteria andStoreIdEqualTo(Long value) { return addCriterion("store_id =", value, "storeId"); }
        public Criteria andTypeOfProductEqualTo(Integer value) { return addCriterion("type_of_product =", value, "typeOfProduct"); }
        /**
         * The in-list forms take a List for one criterion; this method forwards an empty or null
         * list without checking it.
         */
        public Criteria andTypeOfProductIn(List<Integer> value) { return addCriterion("type_of_product in", value, "typeOfProduct"); }
    }
}
