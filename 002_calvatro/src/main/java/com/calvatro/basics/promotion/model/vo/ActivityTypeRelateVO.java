/*
 * Links one activityId and one promotionType to a list of theme ids, and ActivityThemeInputVO
 * carries a list of these objects.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.List;

public class ActivityTypeRelateVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long activityId;
    private Integer promotionType;
    /**
     * Stores the caller's list reference directly, so later changes to that list show up here; a
     * null list stays null rather than becoming empty.
     */
    private List<Long> themeIdList;

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public Integer getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(Integer promotionType) {
        this.promotionType = promotionType;
    }

    public List<Long> getThemeIdList() {
        return themeIdList;
    }

    public void setThemeIdList(List<Long> themeIdList) {
        this.themeIdList = themeIdList;
    }

}
