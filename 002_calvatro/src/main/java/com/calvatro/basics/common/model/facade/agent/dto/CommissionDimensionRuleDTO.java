/*
 * Carries one commission rule: its Long id, an Integer commissionType, the rule as a String,
 * referenced ids as Strings and per-level values as DimensionRuleValueDTO entries. The getters
 * return the stored lists themselves, so changes made through them show in this object.
 * DimensionWithReferObjDTO types the rule as CommissionRuleEnum instead, so moving a rule between
 * the two needs a conversion from the String.
 */
package com.calvatro.basics.common.model.facade.agent.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A commission rule of a dimension with its values.
 */
public class CommissionDimensionRuleDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long commissionId;
    private Integer commissionType;
    private String commissionRule;
    private List<String> referIds;
    private List<DimensionRuleValueDTO> commissionParams;

    public Long getCommissionId() {
        return commissionId;
    }

    public void setCommissionId(Long commissionId) {
        this.commissionId = commissionId;
    }

    public Integer getCommissionType() {
        return commissionType;
    }

    public void setCommissionType(Integer commissionType) {
        this.commissionType = commissionType;
    }

    public String getCommissionRule() {
        return commissionRule;
    }

    public void setCommissionRule(String commissionRule) {
        this.commissionRule = commissionRule;
    }

    public List<String> getReferIds() {
        return referIds;
    }

    public void setReferIds(List<String> referIds) {
        this.referIds = referIds;
    }

    public List<DimensionRuleValueDTO> getCommissionParams() {
        return commissionParams;
    }

    public void setCommissionParams(List<DimensionRuleValueDTO> commissionParams) {
        this.commissionParams = commissionParams;
    }
}
