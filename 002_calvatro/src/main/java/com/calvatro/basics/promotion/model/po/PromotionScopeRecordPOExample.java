/*
 * Builds filter conditions for queries on promotion scope records. A caller gets a Criteria from
 * the BaseExample parent and chains and-methods on it, and each method returns what addCriterion
 * returns so the chain continues. Every method passes a column name with its SQL operator, the
 * value or list, and the matching PromotionScopeRecordPO property name. The column in the first
 * argument and the property in the third must therefore name the same field.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.List;

public class PromotionScopeRecordPOExample extends BaseExample<PromotionScopeRecordPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andPromotionIdIn(List<Long> values) { return addCriterion("promotion_id in", values, "promotionId"); }
        public Criteria andMerchantIdEqualTo(Long value) { return addCriterion("merchant_id =", value, "merchantId"); }
        public Criteria andMpIdIn(List<Long> values) { return addCriterion("mp_id in", values, "mpId"); }
        public Criteria andIsMutexEqualTo(Integer value) { return addCriterion("is_mutex =", value, "isMutex"); }
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
        public Criteria andIsAvailableEqualTo(Integer value) { return addCriterion("is_available =", value, "isAvailable"); }
        public Criteria andPromotionIdEqualTo(Long value) { return addCriterion("promotion_id =", value, "promotionId"); }
        /**
         * type_of_product filters take Integer values to match the Integer typeOfProduct field, so
         * passing a Long list would not compile.
         */
        public Criteria andTypeOfProductIn(List<Integer> values) { return addCriterion("type_of_product in", values, "typeOfProduct"); }
        public Criteria andIsMutexIn(List<Integer> values) { return addCriterion("is_mutex in", values, "isMutex"); }
        public Criteria andScopeGroupIdEqualTo(Integer value) { return addCriterion("scope_group_id =", value, "scopeGroupId"); }
        public Criteria andIdIn(List<Long> values) { return addCriterion("id in", values, "id"); }
        public Criteria andMerchantIdIn(List<Long> values) { return addCriterion("merchant_id in", values, "merchantId"); }
        public Criteria andPromotionRuleIdEqualTo(Long value) { return addCriterion("promotion_rule_id =", value, "promotionRuleId"); }
        /**
         * NOT IN and <> follow SQL null logic. A row whose is_mutex is NULL matches neither
         * andIsMutexNotIn nor andIsMutexNotEqualTo, so such rows drop out of the result.
         */
        public Criteria andIsMutexNotIn(List<Integer> values) { return addCriterion("is_mutex not in", values, "isMutex"); }
        public Criteria andIsMutexNotEqualTo(Integer value) { return addCriterion("is_mutex <>", value, "isMutex"); }
        public Criteria andTypeOfProductEqualTo(Integer value) { return addCriterion("type_of_product =", value, "typeOfProduct"); }
        public Criteria andCompanyIdEqualTo(Long value) { return addCriterion("company_id =", value, "companyId"); }
        public Criteria andIdEqualTo(Long value) { return addCriterion("id =", value, "id"); }
        public Criteria andSeriesParentIdIn(List<Long> values) { return addCriterion("series_parent_id in", values, "seriesParentId"); }
        public Criteria andSeriesParentIdEqualTo(Long value) { return addCriterion("series_parent_id =", value, "seriesParentId"); }
        public Criteria andMpIdEqualTo(Long value) { return addCriterion("mp_id =", value, "mpId"); }
        /**
         * Takes no value and uses the one-argument addCriterion, since IS NOT NULL needs no
         * operand.
         */
        public Criteria andPromPriceIsNotNull() { return addCriterion("prom_price is not null"); }
        public Criteria andTypeOfProductNotEqualTo(Integer value) { return addCriterion("type_of_product <>", value, "typeOfProduct"); }
        public Criteria andScopeTypeNotIn(List<Integer> values) { return addCriterion("scope_type not in", values, "scopeType"); }
        public Criteria andMpCodeEqualTo(String value) { return addCriterion("mp_code =", value, "mpCode"); }
        public Criteria andMpCodeIn(List<String> values) { return addCriterion("mp_code in", values, "mpCode"); }
        /**
         * The value reaches addCriterion unchanged, so this method adds no % wildcards. With no
         * wildcard in it, like 'abc' acts as an equality test on mp_name.
         */
        public Criteria andMpNameLike(String value) { return addCriterion("mp_name like", value, "mpName"); }
        public Criteria andMerchantNameLike(String value) { return addCriterion("merchant_name like", value, "merchantName"); }
        /**
         * status <> value also drops rows where status is NULL, not only rows equal to value.
         */
        public Criteria andStatusNotEqualTo(Integer value) { return addCriterion("status <>", value, "status"); }
        public Criteria andScopeTypeEqualTo(Integer value) { return addCriterion("scope_type =", value, "scopeType"); }
        public Criteria andCategoryIdIn(List<Long> values) { return addCriterion("category_id in", values, "categoryId"); }
        public Criteria andBarcodeEqualTo(String value) { return addCriterion("barcode =", value, "barcode"); }
        public Criteria andProductIdIn(List<Long> values) { return addCriterion("product_id in", values, "productId"); }
        public Criteria andIsAvailableIn(List<Integer> values) { return addCriterion("is_available in", values, "isAvailable"); }
        /**
         * Filters on the store column, not store_id, since PromotionScopeRecordPO keeps store and
         * storeId as separate fields.
         */
        public Criteria andStoreEqualTo(Long value) { return addCriterion("store =", value, "store"); }
        public Criteria andIdNotEqualTo(Long value) { return addCriterion("id <>", value, "id"); }
    }
}
