/*
 * Serializable row bean for one award of a lottery theme, linked through themeRefId and scoped by
 * companyId. It holds the award's odds, count, level and referenced item, plus display data, share
 * type, amount and proportions, soft-delete and availability flags, and create/update audit
 * fields. Every accessor is a plain get or set with no validation or defaulting, so unset fields
 * read as null. LotteryAwardsPOExample builds query conditions on company_id, id, is_deleted and
 * theme_ref_id.
 */
package com.calvatro.basics.lottery.model.po;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class LotteryAwardsPO implements Serializable {
    /**
     * Fixed serialization version; changing it breaks deserialization of instances written before.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * BigDecimal keeps decimal rates and amounts exact. Compare them with compareTo, because
     * equals also compares scale: 0.5 and 0.50 are not equal under equals.
     */
    private BigDecimal winningRate;
    private Integer awardsCategory;
    /**
     * awardsRefId and awardsRefName are separate fields, and nothing here keeps the name in step
     * with the id.
     */
    private Long awardsRefId;
    /**
     * winningNum, awardsLevel and awardsRefNum are boxed Integers with no range check here, so
     * zero, negative or null values are stored as given.
     */
    private Integer winningNum;
    private Integer awardsLevel;
    private String awardsRefName;
    private Integer awardsRefNum;
    private String awardsPicUrl;
    /**
     * needAddress, isMail, isDeleted and isAvailable are flags held as Integer rather than
     * boolean, so they may be null and hold whatever code the caller writes.
     */
    private Integer needAddress;
    private String awardsName;
    /**
     * themeRefId ties the award to its theme by id; LotteryAwardsPOExample.andThemeRefIdEqualTo
     * selects the awards of one theme.
     */
    private Long themeRefId;
    private Integer isMail;
    /**
     * shareType, platformShareAmount, platformShareProportion and merchantShareProportion have no
     * relation enforced among them. The class does not check that proportions fall in any range or
     * add up to anything.
     */
    private Integer shareType;
    private BigDecimal platformShareAmount;
    private BigDecimal platformShareProportion;
    private BigDecimal merchantShareProportion;
    /**
     * The bean does nothing with isDeleted itself; queries that want only undeleted awards must
     * add andIsDeletedEqualTo.
     */
    private Integer isDeleted;
    private Integer isAvailable;
    /**
     * createTime and updateTime are mutable Dates stored and returned by reference.
     */
    private Date createTime;
    private Long companyId;
    /**
     * Audit pairs updateUserid/updateUsername and createUserid/createUsername are independent
     * fields; nothing ties a name to its id.
     */
    private Long updateUserid;
    private String updateUsername;
    private Date updateTime;
    private String createUsername;
    private Long createUserid;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public BigDecimal getWinningRate() {
        return winningRate;
    }

    public void setWinningRate(BigDecimal winningRate) {
        this.winningRate = winningRate;
    }

    public Integer getAwardsCategory() {
        return awardsCategory;
    }

    public void setAwardsCategory(Integer awardsCategory) {
        this.awardsCategory = awardsCategory;
    }

    public Long getAwardsRefId() {
        return awardsRefId;
    }

    public void setAwardsRefId(Long awardsRefId) {
        this.awardsRefId = awardsRefId;
    }

    public Integer getWinningNum() {
        return winningNum;
    }

    public void setWinningNum(Integer winningNum) {
        this.winningNum = winningNum;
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

    public Integer getAwardsRefNum() {
        return awardsRefNum;
    }

    public void setAwardsRefNum(Integer awardsRefNum) {
        this.awardsRefNum = awardsRefNum;
    }

    public String getAwardsPicUrl() {
        return awardsPicUrl;
    }

    public void setAwardsPicUrl(String awardsPicUrl) {
        this.awardsPicUrl = awardsPicUrl;
    }

    public Integer getNeedAddress() {
        return needAddress;
    }

    public void setNeedAddress(Integer needAddress) {
        this.needAddress = needAddress;
    }

    public String getAwardsName() {
        return awardsName;
    }

    public void setAwardsName(String awardsName) {
        this.awardsName = awardsName;
    }

    public Long getThemeRefId() {
        return themeRefId;
    }

    public void setThemeRefId(Long themeRefId) {
        this.themeRefId = themeRefId;
    }

    public Integer getIsMail() {
        return isMail;
    }

    public void setIsMail(Integer isMail) {
        this.isMail = isMail;
    }

    public Integer getShareType() {
        return shareType;
    }

    public void setShareType(Integer shareType) {
        this.shareType = shareType;
    }

    public BigDecimal getPlatformShareAmount() {
        return platformShareAmount;
    }

    public void setPlatformShareAmount(BigDecimal platformShareAmount) {
        this.platformShareAmount = platformShareAmount;
    }

    public BigDecimal getPlatformShareProportion() {
        return platformShareProportion;
    }

    public void setPlatformShareProportion(BigDecimal platformShareProportion) {
        this.platformShareProportion = platformShareProportion;
    }

    public BigDecimal getMerchantShareProportion() {
        return merchantShareProportion;
    }

    public void setMerchantShareProportion(BigDecimal merchantShareProportion) {
        this.merchantShareProportion = merchantShareProportion;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getUpdateUserid() {
        return updateUserid;
    }

    public void setUpdateUserid(Long updateUserid) {
        this.updateUserid = updateUserid;
    }

    public String getUpdateUsername() {
        return updateUsername;
    }

    public void setUpdateUsername(String updateUsername) {
        this.updateUsername = updateUsername;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }
}
