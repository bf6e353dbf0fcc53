package com.calvatro.basics.giftcard.model.vo;

import java.io.Serializable;
import java.util.Date;

public class GiftcardQueryVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer giftcardStatus;
    private String giftcardCode;
    private String themeTitle;
    private Date giftcardCreateStartTime;
    private Date giftcardCreateEndTime;
    private String mobile;

    public Integer getGiftcardStatus() {
        return giftcardStatus;
    }

    public void setGiftcardStatus(Integer giftcardStatus) {
        this.giftcardStatus = giftcardStatus;
    }

    public String getGiftcardCode() {
        return giftcardCode;
    }

    public void setGiftcardCode(String giftcardCode) {
        this.giftcardCode = giftcardCode;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public Date getGiftcardCreateStartTime() {
        return giftcardCreateStartTime;
    }

    public void setGiftcardCreateStartTime(Date giftcardCreateStartTime) {
        this.giftcardCreateStartTime = giftcardCreateStartTime;
    }

    public Date getGiftcardCreateEndTime() {
        return giftcardCreateEndTime;
    }

    public void setGiftcardCreateEndTime(Date giftcardCreateEndTime) {
        this.giftcardCreateEndTime = giftcardCreateEndTime;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
