/*
 * Collects the values named for activities and themes: a single activityId, themeId and themeName,
 * a list of theme ids, a promotionType, and queryType and updateType selectors. activityTypeList
 * nests ActivityTypeRelateVO entries, and each of those pairs an activityId and promotionType with
 * its own theme id list. As a result, the same kinds of values can arrive at the top level, inside
 * the entries, or in both places, and nothing here reconciles them.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.List;

public class ActivityThemeInputVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long activityId;
    /**
     * Stores the caller's list reference as given, so later changes to that list are visible here,
     * and null stays null.
     */
    private List<ActivityTypeRelateVO> activityTypeList;
    private Integer promotionType;
    private Integer queryType;
    private Long themeId;
    /**
     * themeIdList and themeId sit side by side, and nothing checks that the single id appears in
     * the list; either one, both or neither may be set.
     */
    private List<Long> themeIdList;
    private String themeName;
    /**
     * queryType and updateType are plain Integers; the class gives no meaning to any value, so
     * callers must agree on the codes.
     */
    private Integer updateType;

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public List<ActivityTypeRelateVO> getActivityTypeList() {
        return activityTypeList;
    }

    public void setActivityTypeList(List<ActivityTypeRelateVO> activityTypeList) {
        this.activityTypeList = activityTypeList;
    }

    public Integer getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(Integer promotionType) {
        this.promotionType = promotionType;
    }

    public Integer getQueryType() {
        return queryType;
    }

    public void setQueryType(Integer queryType) {
        this.queryType = queryType;
    }

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

    public List<Long> getThemeIdList() {
        return themeIdList;
    }

    public void setThemeIdList(List<Long> themeIdList) {
        this.themeIdList = themeIdList;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public Integer getUpdateType() {
        return updateType;
    }

    public void setUpdateType(Integer updateType) {
        this.updateType = updateType;
    }

}
