/*
 * Serializable row bean for one lottery draw by a user in a theme. It records who drew and when,
 * the outcome code and status, and a linked order code. It holds the won award's level, category,
 * name, referenced item, count and picture on the record itself, plus a validity window and
 * isReal, availability and soft-delete flags. Getters and setters pass fields through with no
 * checks.
 */
package com.calvatro.basics.lottery.model.po;

import java.io.Serializable;
import java.util.Date;

public class LotteryDrawRecordPO implements Serializable {
    /**
     * Fixed serialization version; changing it breaks deserialization of instances written before.
     */
    private static final long serialVersionUID = 1L;

    /**
     * status and drawResult are separate Integer codes. The Example matches drawResult by equality
     * or inequality, so andDrawResultNotEqualTo(v) keeps rows whose code differs from v.
     */
    private Integer status;
    private Long themeRefId;
    private Long id;
    /**
     * recieverRefId holds an id by value; LotteryReceiverPO carries its own drawRecordRefId field,
     * and nothing here keeps the two in step.
     */
    private Long recieverRefId;
    private Long userId;
    private String userName;
    /**
     * The Example offers draw_time < t, which leaves out a draw made exactly at t.
     */
    private Date drawTime;
    private String refOrderCode;
    private Integer drawResult;
    private Integer isAvailable;
    private Integer isDeleted;
    private Date createTime;
    /**
     * isReal, isAvailable and isDeleted are Integer flags, so null is possible; andIsRealEqualTo
     * and andIsDeletedEqualTo in the Example match exact codes.
     */
    private Integer isReal;
    /**
     * The award fields are plain values on this bean, not a reference to a LotteryAwardsPO, so
     * changing an award object does not alter them.
     */
    private Integer awardsLevel;
    private Integer awardsCategory;
    private String awardsName;
    private Long awardsRefId;
    private String awardsRefName;
    private Integer awardsRefNum;
    private String awardsRefPicUrl;
    /**
     * lotteryType is an Integer code that the Example can filter on with andLotteryTypeEqualTo.
     */
    private Integer lotteryType;
    /**
     * With the Example, eff_start_time <= t plus eff_end_time >= t selects records whose window
     * contains t, ends included. Both bounds are mutable Dates kept by reference.
     */
    private Date effStartTime;
    private Long companyId;
    private Date effEndTime;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getThemeRefId() {
        return themeRefId;
    }

    public void setThemeRefId(Long themeRefId) {
        this.themeRefId = themeRefId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRecieverRefId() {
        return recieverRefId;
    }

    public void setRecieverRefId(Long recieverRefId) {
        this.recieverRefId = recieverRefId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Date getDrawTime() {
        return drawTime;
    }

    public void setDrawTime(Date drawTime) {
        this.drawTime = drawTime;
    }

    public String getRefOrderCode() {
        return refOrderCode;
    }

    public void setRefOrderCode(String refOrderCode) {
        this.refOrderCode = refOrderCode;
    }

    public Integer getDrawResult() {
        return drawResult;
    }

    public void setDrawResult(Integer drawResult) {
        this.drawResult = drawResult;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Integer getIsReal() {
        return isReal;
    }

    public void setIsReal(Integer isReal) {
        this.isReal = isReal;
    }

    public Integer getAwardsLevel() {
        return awardsLevel;
    }

    public void setAwardsLevel(Integer awardsLevel) {
        this.awardsLevel = awardsLevel;
    }

    public Integer getAwardsCategory() {
        return awardsCategory;
    }

    public void setAwardsCategory(Integer awardsCategory) {
        this.awardsCategory = awardsCategory;
    }

    public String getAwardsName() {
        return awardsName;
    }

    public void setAwardsName(String awardsName) {
        this.awardsName = awardsName;
    }

    public Long getAwardsRefId() {
        return awardsRefId;
    }

    public void setAwardsRefId(Long awardsRefId) {
        this.awardsRefId = awardsRefId;
    }

    public String getAwardsRefName() {
        return awardsRefName;
    }

    public void setAwardsRefName(String awardsRefName) {
        this.awardsRefName = awardsRefName;
    }

    public Integer getAwardsRefNum() {
        return awardsRefNum;
    }

    public void setAwardsRefNum(Integer awardsRefNum) {
        this.awardsRefNum = awardsRefNum;
    }

    public String getAwardsRefPicUrl() {
        return awardsRefPicUrl;
    }

    public void setAwardsRefPicUrl(String awardsRefPicUrl) {
        this.awardsRefPicUrl = awardsRefPicUrl;
    }

    public Integer getLotteryType() {
        return lotteryType;
    }

    public void setLotteryType(Integer lotteryType) {
        this.lotteryType = lotteryType;
    }

    public Date getEffStartTime() {
        return effStartTime;
    }

    public void setEffStartTime(Date effStartTime) {
        this.effStartTime = effStartTime;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Date getEffEndTime() {
        return effEndTime;
    }

    public void setEffEndTime(Date effEndTime) {
        this.effEndTime = effEndTime;
    }
}
