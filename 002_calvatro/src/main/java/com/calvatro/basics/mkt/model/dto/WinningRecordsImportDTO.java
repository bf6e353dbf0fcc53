/*
 * Holds one imported winning record: a user name, an award level and award name, a draw time and a
 * text row value, each kept as given through plain accessors.
 */
package com.calvatro.basics.mkt.model.dto;

import java.io.Serializable;
import java.util.Date;

public class WinningRecordsImportDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userName;
    private String row;
    /**
     * awardsLevel is a boxed Integer, so an absent level reads as null, and unboxing it without a
     * check throws NullPointerException.
     */
    private Integer awardsLevel;
    private String awardsRefName;
    private Date drawTime;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRow() {
        return row;
    }

    public void setRow(String row) {
        this.row = row;
    }

    public Integer getAwardsLevel() {
        return awardsLevel;
    }

    public void setAwardsLevel(Integer awardsLevel) {
        this.awardsLevel = awardsLevel;
    }

    public String getAwardsRefName() {
        return awardsRefName;
    }

    public void setAwardsRefName(String awardsRefName) {
        this.awardsRefName = awardsRefName;
    }

    public Date getDrawTime() {
        return drawTime;
    }

    /**
     * The Date reference is stored as passed, so changing that Date object afterward also changes
     * what getDrawTime returns.
     */
    public void setDrawTime(Date drawTime) {
        this.drawTime = drawTime;
    }
}
