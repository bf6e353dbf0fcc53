/*
 * Reports one promotion found by a mutex check: its id, type, title, start and end times, and the
 * channel codes and store ids it applies to. No value here is computed; each field holds whatever
 * its setter was given.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class PromotionMutexOutputVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both lists are held by reference and may be null or empty; a reader iterating them must
     * check for null first.
     */
    private List<String> channelCodes;
    /**
     * Dates are shared, not copied: modifying the returned Date changes this output too.
     */
    private Date endTime;
    private String promTitle;
    /**
     * promType is an Integer, so comparing it with a literal via == unboxes it and throws
     * NullPointerException when unset.
     */
    private Integer promType;
    private Long promotionId;
    private Date startTime;
    private List<Long> storeIds;

    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
        this.channelCodes = channelCodes;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getPromTitle() {
        return promTitle;
    }

    public void setPromTitle(String promTitle) {
        this.promTitle = promTitle;
    }

    public Integer getPromType() {
        return promType;
    }

    public void setPromType(Integer promType) {
        this.promType = promType;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public List<Long> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Long> storeIds) {
        this.storeIds = storeIds;
    }

}
