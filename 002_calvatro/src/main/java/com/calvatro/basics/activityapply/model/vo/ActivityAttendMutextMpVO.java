/*
 * Pairs an item's mpId, name and code with a promotionId and activityAttendId, plus that
 * attendance's attendTitle and channelCode, as plain fields with pass-through accessors that never
 * check or convert values.
 */
package com.calvatro.basics.activityapply.model.vo;

import java.io.Serializable;

public class ActivityAttendMutextMpVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The ids are boxed Long, so null marks an unset value and must be handled before unboxing to
     * long.
     */
    private Long mpId;
    private Long promotionId;
    private Long activityAttendId;
    private String name;
    private String code;
    private String attendTitle;
    private String channelCode;

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Long getActivityAttendId() {
        return activityAttendId;
    }

    public void setActivityAttendId(Long activityAttendId) {
        this.activityAttendId = activityAttendId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAttendTitle() {
        return attendTitle;
    }

    public void setAttendTitle(String attendTitle) {
        this.attendTitle = attendTitle;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }
}
