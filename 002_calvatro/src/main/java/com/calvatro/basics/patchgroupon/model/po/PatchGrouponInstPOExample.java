/*
 * Builds query conditions on columns such as status, expire_time and ref_patch_groupon_theme.
 * Callers get a Criteria through the generic base example and chain and-methods on it. Each method
 * hands three things to the inherited addCriterion: a column-and-operator fragment, the value and
 * a property name.
 */
package com.calvatro.basics.patchgroupon.model.po;

import com.calvatro.basics.dao.BaseCriteria;
import com.calvatro.basics.dao.BaseExample;
import java.util.Date;
import java.util.List;

public class PatchGrouponInstPOExample extends BaseExample<PatchGrouponInstPOExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        // Gives the generic base its concrete Criteria type, so chained calls keep returning this
        // subclass and its column methods stay reachable.
        return new Criteria();
    }

    public static class Criteria extends BaseCriteria<Criteria> {
        public Criteria andCatptainIdEqualTo(Long value) { return addCriterion("catptain_id =", value, "catptainId"); }
        public Criteria andChannelCodeEqualTo(String value) { return addCriterion("channel_code =", value, "channelCode"); }
        public Criteria andCompanyIdEqualTo(Long value) { return addCriterion("company_id =", value, "companyId"); }
        /**
         * The comparison is strict, so a row whose expire_time equals the value, or is NULL,
         * matches neither this method nor andExpireTimeGreaterThan.
         */
        public Criteria andExpireTimeLessThan(Date value) { return addCriterion("expire_time <", value, "expireTime"); }
        public Criteria andIdEqualTo(Long value) { return addCriterion("id =", value, "id"); }
        public Criteria andIdIn(List<Long> value) { return addCriterion("id in", value, "id"); }
        public Criteria andIsDeletedEqualTo(Integer value) { return addCriterion("is_deleted =", value, "isDeleted"); }
        public Criteria andRefPatchGrouponThemeEqualTo(Long value) { return addCriterion("ref_patch_groupon_theme =", value, "refPatchGrouponTheme"); }
        public Criteria andRefPatchGrouponThemeIn(List<Long> value) { return addCriterion("ref_patch_groupon_theme in", value, "refPatchGrouponTheme"); }
        public Criteria andStatusEqualTo(Integer value) { return addCriterion("status =", value, "status"); }
        public Criteria andStatusIn(List<Integer> value) { return addCriterion("status in", value, "status"); }
        /**
         * Under SQL rules a NULL status never satisfies <>, so such rows drop out of the result.
         */
        public Criteria andStatusNotEqualTo(Integer value) { return addCriterion("status <>", value, "status"); }
    
        public Criteria andExpireTimeGreaterThan(Date value) { return addCriterion("expire_time >", value, "expireTime"); }
    }
}
