/*
 * Carries the query used to choose prizes: a prize type, an activity id, a coupon theme name and
 * two paging values, all nullable and unchecked here.
 */
package com.calvatro.basics.lottery.model.vo;

import java.io.Serializable;

public class LotterySelectionRequestVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer prizeType;
    private Long activityId;
    private String couponThemeName;
    /**
     * Paging here pairs itemsPerPage with startItem, whereas LotteryInputVO uses currentPage. This
     * class converts neither value, and both stay null unless set.
     */
    private Integer itemsPerPage;
    private Integer startItem;

    public Integer getPrizeType() {
        return prizeType;
    }

    public void setPrizeType(Integer prizeType) {
        this.prizeType = prizeType;
    }

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public String getCouponThemeName() {
        return couponThemeName;
    }

    public void setCouponThemeName(String couponThemeName) {
        this.couponThemeName = couponThemeName;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public Integer getStartItem() {
        return startItem;
    }

    public void setStartItem(Integer startItem) {
        this.startItem = startItem;
    }
}
