/*
 * Groups three separately built views of one lottery (its theme, its awards rule and its draw
 * records) into one serializable object that has only getters and setters.
 */
package com.calvatro.basics.lottery.model.vo;

import java.io.Serializable;

public class LotteryDetailViewVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Each of the three fields is null until its setter is called. Java serialization also writes
     * any non-null nested object, so that object's type must itself be serializable.
     */
    private LotteryThemeViewVO themeView;
    private LotteryAwardsRuleViewVO awardsRuleView;
    private LotteryRecordsViewVO recordsView;

    public LotteryThemeViewVO getThemeView() {
        return themeView;
    }

    public void setThemeView(LotteryThemeViewVO themeView) {
        this.themeView = themeView;
    }

    public LotteryAwardsRuleViewVO getAwardsRuleView() {
        return awardsRuleView;
    }

    public void setAwardsRuleView(LotteryAwardsRuleViewVO awardsRuleView) {
        this.awardsRuleView = awardsRuleView;
    }

    public LotteryRecordsViewVO getRecordsView() {
        return recordsView;
    }

    public void setRecordsView(LotteryRecordsViewVO recordsView) {
        this.recordsView = recordsView;
    }
}
