package com.calvatro.basics.giftcard.model.dto.output;

import java.io.Serializable;
import java.util.Date;

public class GiftcardThemeDetailOutputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Date startTime;
    private Date endTime;
    private Integer effMonths;
    private String payPlatform;
    private String payConfig;

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Integer getEffMonths() {
        return effMonths;
    }

    public void setEffMonths(Integer effMonths) {
        this.effMonths = effMonths;
    }

    public String getPayPlatform() {
        return payPlatform;
    }

    public void setPayPlatform(String payPlatform) {
        this.payPlatform = payPlatform;
    }

    public String getPayConfig() {
        return payConfig;
    }

    public void setPayConfig(String payConfig) {
        this.payConfig = payConfig;
    }
}
