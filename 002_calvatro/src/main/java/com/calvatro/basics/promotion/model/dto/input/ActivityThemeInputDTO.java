/*
 * Carries an activity id and type together with theme ids and the promotion views linked to them,
 * as one input object.
 */
package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class ActivityThemeInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long activityId;
    private Integer activityType;
    /**
     * Both lists are held as given. Nothing here ties an entry in one list to an entry in the
     * other, and either may be null.
     */
    private List<PromotionViewDTO> promotionList;
    private List<Long> themeIdList;

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public Integer getActivityType() {
        return activityType;
    }

    public void setActivityType(Integer activityType) {
        this.activityType = activityType;
    }

    public List<PromotionViewDTO> getPromotionList() {
        return promotionList;
    }

    public void setPromotionList(List<PromotionViewDTO> promotionList) {
        this.promotionList = promotionList;
    }

    public List<Long> getThemeIdList() {
        return themeIdList;
    }

    public void setThemeIdList(List<Long> themeIdList) {
        this.themeIdList = themeIdList;
    }

}
