/*
 * Pairs a CommissionRuleEnum, either Money with code 1 or Scale with code 2, with its per-level
 * values as DimensionRuleValueDTO entries. Because the rule is typed as the enum, only those two
 * constants fit, though it stays null until the setter is called.
 */
package com.calvatro.basics.common.model.facade.agent.dto;

import com.calvatro.basics.common.model.facade.agent.dict.CommissionRuleEnum;
import java.io.Serializable;
import java.util.List;

/**
 * A commission rule with its values by level.
 */
public class DimensionWithReferObjDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private CommissionRuleEnum commissionRule;
    private List<DimensionRuleValueDTO> ruleValues;

    public CommissionRuleEnum getCommissionRule() {
        return commissionRule;
    }

    public void setCommissionRule(CommissionRuleEnum commissionRule) {
        this.commissionRule = commissionRule;
    }

    public List<DimensionRuleValueDTO> getRuleValues() {
        return ruleValues;
    }

    public void setRuleValues(List<DimensionRuleValueDTO> ruleValues) {
        this.ruleValues = ruleValues;
    }
}
