package com.calvatro.basics.patchgroupon.model.dto.input;

import java.io.Serializable;
import java.util.Date;

public class PatchGrouponDetailInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orderCode;
    private Date joinTime;
    private Long customerId;
    private Long mpId;
    private Integer buyNum;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Date getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(Date joinTime) {
        this.joinTime = joinTime;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Integer getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(Integer buyNum) {
        this.buyNum = buyNum;
    }
}
