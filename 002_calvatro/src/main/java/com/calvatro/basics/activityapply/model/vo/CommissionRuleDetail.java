/*
 * Holds one commission rule tied to an attend id: the rule as a String, referenced ids, per-level
 * values as CommissionRuleLayer entries, a theme id and the commission id. It shares commissionId,
 * commissionRule and a level and ruleValue parameter list with CommissionDimensionRuleDTO. It
 * names the id list refIds instead of referIds and has no commissionType, so copying fields by
 * name misses those fields, and each list element needs converting because the element types
 * differ.
 */
package com.calvatro.basics.activityapply.model.vo;

import java.io.Serializable;
import java.util.List;

public class CommissionRuleDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long activityAttendId;
    private String commissionRule;
    private List<String> refIds;
    private List<CommissionRuleLayer> commissionParams;
    private Long refThemeId;
    private Long commissionId;

    public Long getActivityAttendId() {
        return activityAttendId;
    }

    public void setActivityAttendId(Long activityAttendId) {
        this.activityAttendId = activityAttendId;
    }

    public String getCommissionRule() {
        return commissionRule;
    }

    public void setCommissionRule(String commissionRule) {
        this.commissionRule = commissionRule;
    }

    /**
     * Returns the stored list itself, which is null until set; changes made through it show in
     * this bean.
     */
    public List<String> getRefIds() {
        return refIds;
    }

    public void setRefIds(List<String> refIds) {
        this.refIds = refIds;
    }

    public List<CommissionRuleLayer> getCommissionParams() {
        return commissionParams;
    }

    public void setCommissionParams(List<CommissionRuleLayer> commissionParams) {
        this.commissionParams = commissionParams;
    }

    public Long getRefThemeId() {
        return refThemeId;
    }

    public void setRefThemeId(Long refThemeId) {
        this.refThemeId = refThemeId;
    }

    public Long getCommissionId() {
        return commissionId;
    }

    public void setCommissionId(Long commissionId) {
        this.commissionId = commissionId;
    }
}
