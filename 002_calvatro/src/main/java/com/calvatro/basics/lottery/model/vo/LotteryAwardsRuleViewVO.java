/*
 * Carries the awards rule setup of one activity: its id, the list of rule entries, an edit type,
 * and a notWinningDesc text. notWinningDesc has the same name as the field on LotteryThemePO.
 */
package com.calvatro.basics.lottery.model.vo;

import java.io.Serializable;
import java.util.List;

public class LotteryAwardsRuleViewVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /** editType value: the awards rule is set by hand (intervention). */
    public static final Integer CAEATE_LOTTERY_RULE_TYPE_INTERVENE = 2;

    private Long activityId;
    private List<LotteryAwardsRuleInstVO> lotteryAwardsRuleInstList;
    /**
     * Compared against CAEATE_LOTTERY_RULE_TYPE_INTERVENE, whose value is 2. As a boxed Integer it
     * may also be null. Use equals to compare it, since == on Integer checks identity.
     */
    private Integer editType;
    private String notWinningDesc;

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public List<LotteryAwardsRuleInstVO> getLotteryAwardsRuleInstList() {
        return lotteryAwardsRuleInstList;
    }

    public void setLotteryAwardsRuleInstList(List<LotteryAwardsRuleInstVO> lotteryAwardsRuleInstList) {
        this.lotteryAwardsRuleInstList = lotteryAwardsRuleInstList;
    }

    public Integer getEditType() {
        return editType;
    }

    public void setEditType(Integer editType) {
        this.editType = editType;
    }

    public String getNotWinningDesc() {
        return notWinningDesc;
    }

    public void setNotWinningDesc(String notWinningDesc) {
        this.notWinningDesc = notWinningDesc;
    }
}
