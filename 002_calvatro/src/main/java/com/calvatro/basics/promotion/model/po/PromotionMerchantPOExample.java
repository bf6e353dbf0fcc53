/*
 * Builds query filters over promotion-merchant columns. BaseExample obtains a Criteria from
 * createCriteriaInternal, and each Criteria method records one condition by passing addCriterion a
 * column-and-operator fragment, the value and the matching bean property name. Because every
 * method returns Criteria, several conditions can be written as one chained call.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.List;

public class PromotionMerchantPOExample extends BaseExample<PromotionMerchantPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        // Each call yields a new Criteria, so conditions added to one group are not shared with
        // another.
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andMerchantIndicatorEqualTo(Integer value) { return addCriterion("merchant_indicator =", value, "merchantIndicator"); }
        public Criteria andPromotionIdEqualTo(Long value) { return addCriterion("promotion_id =", value, "promotionId"); }
        /**
         * In-list variants take a List. For example, promotion ids [3, 7] become the fragment
         * promotion_id in paired with both values.
         */
        public Criteria andPromotionIdIn(List<Long> values) { return addCriterion("promotion_id in", values, "promotionId"); }
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
        public Criteria andIsAvailableEqualTo(Integer value) { return addCriterion("is_available =", value, "isAvailable"); }
        public Criteria andCompanyIdEqualTo(Long value) { return addCriterion("company_id =", value, "companyId"); }
        public Criteria andMerchantTypeEqualTo(Integer value) { return addCriterion("merchant_type =", value, "merchantType"); }
        public Criteria andIdIn(List<Long> values) { return addCriterion("id in", values, "id"); }
        public Criteria andMerchantIdIn(List<Long> values) { return addCriterion("merchant_id in", values, "merchantId"); }
        public Criteria andMerchantTypeIn(List<Long> values) { return addCriterion("merchant_type in", values, "merchantType"); }
        public Criteria andMerchantIdEqualTo(Long value) { return addCriterion("merchant_id =", value, "merchantId"); }
        /**
         * The value is passed on exactly as given, and this method adds no wildcard characters, so
         * any pattern must already be inside the string.
         */
        public Criteria andMerchantNameLike(String value) { return addCriterion("merchant_name like", value, "merchantName"); }
        public Criteria andCityCodeEqualTo(String value) { return addCriterion("city_code =", value, "cityCode"); }
        public Criteria andProvinceCodeEqualTo(String value) { return addCriterion("province_code =", value, "provinceCode"); }
    }
}
