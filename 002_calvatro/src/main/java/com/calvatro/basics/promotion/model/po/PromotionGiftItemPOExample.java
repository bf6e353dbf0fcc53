/*
 * Builds filter conditions for PromotionGiftItemPO queries. createCriteriaInternal hands the
 * BaseExample parent a new Criteria. Each Criteria method passes a SQL column fragment, its value
 * and the property name to addCriterion and returns the result, so conditions chain.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.List;

public class PromotionGiftItemPOExample extends BaseExample<PromotionGiftItemPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        /**
         * promotion_id, promotion_rule_id, master_ref and gift_ref each have a list form using
         * "in" and a single-value form using "=". Choose by whether one id or many are known.
         */
        public Criteria andPromotionIdIn(List<Long> values) { return addCriterion("promotion_id in", values, "promotionId"); }
        public Criteria andPromotionRuleIdIn(List<Long> values) { return addCriterion("promotion_rule_id in", values, "promotionRuleId"); }
        public Criteria andCompanyIdEqualTo(Long value) { return addCriterion("company_id =", value, "companyId"); }
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
        public Criteria andPromotionIdEqualTo(Long value) { return addCriterion("promotion_id =", value, "promotionId"); }
        public Criteria andPromotionRuleIdEqualTo(Long value) { return addCriterion("promotion_rule_id =", value, "promotionRuleId"); }
        /**
         * store_id and merchant_id can be filtered here only as lists, so a single id must be
         * wrapped in a one-element list.
         */
        public Criteria andStoreIdIn(List<Long> values) { return addCriterion("store_id in", values, "storeId"); }
        public Criteria andMasterRefIn(List<Long> values) { return addCriterion("master_ref in", values, "masterRef"); }
        public Criteria andMerchantIdIn(List<Long> values) { return addCriterion("merchant_id in", values, "merchantId"); }
        public Criteria andMasterRefEqualTo(Long value) { return addCriterion("master_ref =", value, "masterRef"); }
        public Criteria andGiftRefIn(List<Long> values) { return addCriterion("gift_ref in", values, "giftRef"); }
        public Criteria andGiftRefEqualTo(Long value) { return addCriterion("gift_ref =", value, "giftRef"); }
        public Criteria andChannelCodeEqualTo(String value) { return addCriterion("channel_code =", value, "channelCode"); }
        /**
         * The only method here that takes no value: it passes just the fragment to addCriterion
         * and matches rows where gift_type is null.
         */
        public Criteria andGiftTypeIsNull() { return addCriterion("gift_type is null"); }
        public Criteria andMerchantSeriesIdEqualTo(Long value) { return addCriterion("merchant_series_id =", value, "merchantSeriesId"); }
        public Criteria andIdEqualTo(Long value) { return addCriterion("id =", value, "id"); }
    }
}
