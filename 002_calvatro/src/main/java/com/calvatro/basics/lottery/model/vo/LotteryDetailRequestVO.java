/*
 * Carries a paged request for the details of one lottery activity: the activity id plus a page
 * size and a start position. All three are boxed, so any may be null.
 */
package com.calvatro.basics.lottery.model.vo;

import java.io.Serializable;

public class LotteryDetailRequestVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long lotteryActivityId;
    /**
     * Neither paging field is range-checked here, so zero or negative values pass through
     * unchanged.
     */
    private Integer itemsPerPage;
    private Integer startItem;

    public Long getLotteryActivityId() {
        return lotteryActivityId;
    }

    public void setLotteryActivityId(Long lotteryActivityId) {
        this.lotteryActivityId = lotteryActivityId;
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
