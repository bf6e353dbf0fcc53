package com.calvatro.basics.giftcard.model.dto.input;

import java.io.Serializable;
import java.util.Date;

public class GiftcardThemeInputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer effdateCalcMethod;
    private Date startTime;
    private Date endTime;
    private Integer effMonths;
    private Integer payTypeLimit;
    private String payPlatform;
    private String payConfig;
    private Long id;

    public Integer getEffdateCalcMethod() {
        return effdateCalcMethod;
    }

    public void setEffdateCalcMethod(Integer effdateCalcMethod) {
        this.effdateCalcMethod = effdateCalcMethod;
    }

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

    public Integer getPayTypeLimit() {
        return payTypeLimit;
    }

    public void setPayTypeLimit(Integer payTypeLimit) {
        this.payTypeLimit = payTypeLimit;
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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
