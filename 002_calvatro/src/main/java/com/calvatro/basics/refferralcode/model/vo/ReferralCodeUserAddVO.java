/*
 * Holds the inputs for binding one referral code to a user. These are the code, its theme id and
 * name, a start and end Date, the bound user id and cell number, and total and individual limits.
 * Its theme fields share names and types with ReferralCodeUserPO, and its limits share names and
 * types with ReferralCodeActivityVO.
 */
package com.calvatro.basics.refferralcode.model.vo;

import java.io.Serializable;
import java.util.Date;

public class ReferralCodeUserAddVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String referralCode;
    private Long referralCodeThemeId;
    private String referralCodeThemeName;
    /**
     * Stored as Date objects by reference, matching ReferralCodeUserPO, so the values can be
     * copied without parsing. Both objects then share the same Date instances.
     */
    private Date startTime;
    private Date endTime;
    private Long bindUserId;
    private String bindCellNo;
    /**
     * Integer limits can be null. Unboxing an unset one into an int throws NullPointerException.
     */
    private Integer totalLimit;
    private Integer individualLimit;

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public Long getReferralCodeThemeId() {
        return referralCodeThemeId;
    }

    public void setReferralCodeThemeId(Long referralCodeThemeId) {
        this.referralCodeThemeId = referralCodeThemeId;
    }

    public String getReferralCodeThemeName() {
        return referralCodeThemeName;
    }

    public void setReferralCodeThemeName(String referralCodeThemeName) {
        this.referralCodeThemeName = referralCodeThemeName;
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

    public Long getBindUserId() {
        return bindUserId;
    }

    public void setBindUserId(Long bindUserId) {
        this.bindUserId = bindUserId;
    }

    public String getBindCellNo() {
        return bindCellNo;
    }

    public void setBindCellNo(String bindCellNo) {
        this.bindCellNo = bindCellNo;
    }

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }
}
