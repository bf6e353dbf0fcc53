/*
 * Builds query conditions over can_sale, channel_code, mp_id, ref_patch_groupon_theme and related
 * columns. Each Criteria method passes a column-and-operator fragment, the value and the property
 * name to the inherited addCriterion, then returns the typed Criteria. This lets calls chain, for
 * example criteria.andCompanyIdEqualTo(1L).andIsDeletedEqualTo(0).
 */
package com.calvatro.basics.patchgroupon.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.List;

public class PatchGrouponMpPOExample extends BaseExample<PatchGrouponMpPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        // Gives the generic base its concrete Criteria, so chained calls keep this subclass's
        // column methods.
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andCanSaleEqualTo(Integer value) { return addCriterion("can_sale =", value, "canSale"); }
        public Criteria andChannelCodeEqualTo(String value) { return addCriterion("channel_code =", value, "channelCode"); }
        /**
         * In-list variants take a whole List for one criterion, for example List.of("A","B") for
         * channel_code in; this method checks nothing, so an empty list is passed on unchanged.
         */
        public Criteria andChannelCodeIn(List<String> value) { return addCriterion("channel_code in", value, "channelCode"); }
        public Criteria andCompanyIdEqualTo(Long value) { return addCriterion("company_id =", value, "companyId"); }
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
        public Criteria andMerchantIdEqualTo(Long value) { return addCriterion("merchant_id =", value, "merchantId"); }
        public Criteria andMpIdEqualTo(Long value) { return addCriterion("mp_id =", value, "mpId"); }
        public Criteria andMpIdIn(List<Long> value) { return addCriterion("mp_id in", value, "mpId"); }
        public Criteria andRefPatchGrouponThemeEqualTo(Long value) { return addCriterion("ref_patch_groupon_theme =", value, "refPatchGrouponTheme"); }
        public Criteria andRefPatchGrouponThemeIn(List<Long> value) { return addCriterion("ref_patch_groupon_theme in", value, "refPatchGrouponTheme"); }
        public Criteria andSeriesParentIdEqualTo(Long value) { return addCriterion("series_parent_id =", value, "seriesParentId"); }
        public Criteria andTypeOfProductEqualTo(Integer value) { return addCriterion("type_of_product =", value, "typeOfProduct"); }
        public Criteria andTypeOfProductIn(List<Integer> value) { return addCriterion("type_of_product in", value, "typeOfProduct"); }
    }
}
