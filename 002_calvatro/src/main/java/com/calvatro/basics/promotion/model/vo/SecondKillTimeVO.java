/*
 * A serializable bean of six boxed fields: channel code, day count, kill type, platform id, store
 * id and user id. It has plain accessors and no defaults, so each field reads as null until set.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;

public class SecondKillTimeVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channelCode;
    /**
     * An Integer, so it may be null, and no sign or range check happens here.
     */
    private Integer dayNum;
    private Integer killType;
    private Integer platformId;
    private Long storeId;
    /**
     * Boxed Long; callers that unbox it must check for null.
     */
    private Long userId;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Integer getDayNum() {
        return dayNum;
    }

    public void setDayNum(Integer dayNum) {
        this.dayNum = dayNum;
    }

    public Integer getKillType() {
        return killType;
    }

    public void setKillType(Integer killType) {
        this.killType = killType;
    }

    public Integer getPlatformId() {
        return platformId;
    }

    public void setPlatformId(Integer platformId) {
        this.platformId = platformId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

}
