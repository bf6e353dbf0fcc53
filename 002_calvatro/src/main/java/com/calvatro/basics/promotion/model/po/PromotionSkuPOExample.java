/*
 * Builds filter conditions for promotion SKU queries. Callers chain and-methods on a Criteria from
 * the BaseExample parent. Each method forwards a SQL column with its operator, the value or list,
 * and the PromotionSkuPO property name to addCriterion.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.List;

public class PromotionSkuPOExample extends BaseExample<PromotionSkuPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andCompanyIdEqualTo(Long value) { return addCriterion("company_id =", value, "companyId"); }
        public Criteria andPromotionIdIn(List<Long> values) { return addCriterion("promotion_id in", values, "promotionId"); }
        public Criteria andChannelCodeEqualTo(String value) { return addCriterion("channel_code =", value, "channelCode"); }
        public Criteria andStoreMerchantIdIn(List<Long> values) { return addCriterion("store_merchant_id in", values, "storeMerchantId"); }
        public Criteria andMpIdIn(List<Long> values) { return addCriterion("mp_id in", values, "mpId"); }
        public Criteria andTypeOfProductIn(List<Integer> values) { return addCriterion("type_of_product in", values, "typeOfProduct"); }
        public Criteria andStoreMerchantIdEqualTo(Long value) { return addCriterion("store_merchant_id =", value, "storeMerchantId"); }
        public Criteria andChannelCodeIn(List<String> values) { return addCriterion("channel_code in", values, "channelCode"); }
        /**
         * Typed as List<Object> rather than List<Long>, so the compiler does not check element
         * types here. A List<Long> variable cannot be passed directly, because Java generics are
         * invariant.
         */
        public Criteria andIdIn(List<Object> values) { return addCriterion("id in", values, "id"); }
        public Criteria andPromotionIdEqualTo(Long value) { return addCriterion("promotion_id =", value, "promotionId"); }
        public Criteria andMmpIdEqualTo(Long value) { return addCriterion("mmp_id =", value, "mmpId"); }
        public Criteria andSeriesParentIdEqualTo(Long value) { return addCriterion("series_parent_id =", value, "seriesParentId"); }
        public Criteria andMmpIdIn(List<Long> values) { return addCriterion("mmp_id in", values, "mmpId"); }
        /**
         * Filters on the mp_id_or_mmp_id column, which maps to the stored mpIdOrMmpId field, not
         * to a test of either mp_id or mmp_id.
         */
        public Criteria andMpIdOrMmpIdIn(List<Long> values) { return addCriterion("mp_id_or_mmp_id in", values, "mpIdOrMmpId"); }
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
    }
}
