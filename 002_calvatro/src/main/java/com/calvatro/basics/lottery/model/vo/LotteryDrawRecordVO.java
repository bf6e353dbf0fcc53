/*
 * Holds one row of draw history as a flat serializable bean: the user name, the award name,
 * reference name and level, the winning time, the receiving contact details and a theme reference
 * id.
 */
package com.calvatro.basics.lottery.model.vo;

import java.io.Serializable;

public class LotteryDrawRecordVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userName;
    private String awardsName;
    private String awardsRefName;
    /**
     * The winning time is kept as a String, so any formatting from a date happens before the
     * setter is called. This class neither parses nor checks it.
     */
    private String winningTime;
    /**
     * The three receive fields are independent strings with no validation here. Each is null
     * unless a caller sets it.
     */
    private String receiveName;
    private String receiveMobile;
    private String receiveAddress;
    /**
     * This is an Integer rather than an int, so an unset level reads back as null, and unboxing
     * that null to an int throws a NullPointerException.
     */
    private Integer awardsLevel;
    private Long themeRefId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAwardsName() {
        return awardsName;
    }

    public void setAwardsName(String awardsName) {
        this.awardsName = awardsName;
    }

    public String getAwardsRefName() {
        return awardsRefName;
    }

    public void setAwardsRefName(String awardsRefName) {
        this.awardsRefName = awardsRefName;
    }

    public String getWinningTime() {
        return winningTime;
    }

    public void setWinningTime(String winningTime) {
        this.winningTime = winningTime;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public String getReceiveMobile() {
        return receiveMobile;
    }

    public void setReceiveMobile(String receiveMobile) {
        this.receiveMobile = receiveMobile;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public void setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    public Integer getAwardsLevel() {
        return awardsLevel;
    }

    public void setAwardsLevel(Integer awardsLevel) {
        this.awardsLevel = awardsLevel;
    }

    public Long getThemeRefId() {
        return themeRefId;
    }

    public void setThemeRefId(Long themeRefId) {
        this.themeRefId = themeRefId;
    }
}
