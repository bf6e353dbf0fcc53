/*
 * Carries filter values for activities: a status code, name, id, creating merchant name, one
 * channel code, and start and end times as strings. Every field is nullable and is set only
 * through its setter.
 */
package com.calvatro.basics.refferralcode.model.vo;

import java.io.Serializable;

public class ReferralCodeActivityRequestVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer status;
    private String name;
    /**
     * A Long that stays null unless set, so code reading it must check for null before unboxing.
     */
    private Long id;
    private String createMerchantName;
    private String channelCode;
    /**
     * Times are kept as raw strings. Nothing here parses or validates them, so any format rule
     * belongs to the code that reads this object.
     */
    private String startTime;
    private String endTime;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCreateMerchantName() {
        return createMerchantName;
    }

    public void setCreateMerchantName(String createMerchantName) {
        this.createMerchantName = createMerchantName;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
