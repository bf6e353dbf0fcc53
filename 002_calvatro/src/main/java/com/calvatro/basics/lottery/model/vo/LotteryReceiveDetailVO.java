/*
 * Describes the receive detail for one award: the award id, name and picture URL, the record and
 * user ids, a name, a nested ReceiverVO and an address flag.
 */
package com.calvatro.basics.lottery.model.vo;

import java.io.Serializable;

public class LotteryReceiveDetailVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The setter keeps the ReceiverVO instance it is given, so changes made to that object after
     * setReceiver are visible here.
     */
    private ReceiverVO receiver;
    /**
     * This is an Integer, not a Boolean, so callers compare it against numeric values. A null
     * means it was never set, and auto-unboxing it then throws.
     */
    private Integer hasAddress;
    private Long awardsId;
    private String awardsName;
    private String picUrl;
    private Long recordId;
    private Long userId;
    private String name;

    public ReceiverVO getReceiver() {
        return receiver;
    }

    public void setReceiver(ReceiverVO receiver) {
        this.receiver = receiver;
    }

    public Integer getHasAddress() {
        return hasAddress;
    }

    public void setHasAddress(Integer hasAddress) {
        this.hasAddress = hasAddress;
    }

    public Long getAwardsId() {
        return awardsId;
    }

    public void setAwardsId(Long awardsId) {
        this.awardsId = awardsId;
    }

    public String getAwardsName() {
        return awardsName;
    }

    public void setAwardsName(String awardsName) {
        this.awardsName = awardsName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
