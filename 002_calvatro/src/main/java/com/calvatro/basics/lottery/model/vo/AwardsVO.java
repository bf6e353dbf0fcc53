/*
 * Carries one award entry: ids, level and type codes, name, count, picture links, two flag codes,
 * three share figures and a validity window. It is plain mutable state with no logic.
 * LotteryActivityInfoVO holds a list of these in awardsList.
 */
package com.calvatro.basics.lottery.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class AwardsVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * id and awardsId are separate Long fields set independently; neither is derived from the
     * other.
     */
    private Long id;
    /**
     * level is separate from the awardsLevel field of LotteryAwardsRuleInstVO; this class does not
     * map one to the other.
     */
    private Integer level;
    private Long awardsId;
    private Integer awardsType;
    private String awardsName;
    private Integer awardsNum;
    /**
     * picUrl and awardsPicUrl are two distinct strings; setting one leaves the other unchanged.
     */
    private String picUrl;
    /**
     * needAddress and isMail are Integer codes rather than booleans, so either may also be null.
     */
    private Integer needAddress;
    private String awardsPicUrl;
    private Integer isMail;
    private Integer shareType;
    /**
     * The three share figures are BigDecimal so they hold exact decimal values. Compare them with
     * compareTo, since equals treats 0.5 and 0.50 as different.
     */
    private BigDecimal platformShareAmount;
    private BigDecimal platformShareProportion;
    private BigDecimal merchantShareProportion;
    /**
     * validityDateFrom and validityDateTo are set separately, and no setter checks that From is
     * not after To.
     */
    private Date validityDateFrom;
    private Date validityDateTo;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Long getAwardsId() {
        return awardsId;
    }

    public void setAwardsId(Long awardsId) {
        this.awardsId = awardsId;
    }

    public Integer getAwardsType() {
        return awardsType;
    }

    public void setAwardsType(Integer awardsType) {
        this.awardsType = awardsType;
    }

    public String getAwardsName() {
        return awardsName;
    }

    public void setAwardsName(String awardsName) {
        this.awardsName = awardsName;
    }

    public Integer getAwardsNum() {
        return awardsNum;
    }

    public void setAwardsNum(Integer awardsNum) {
        this.awardsNum = awardsNum;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public Integer getNeedAddress() {
        return needAddress;
    }

    public void setNeedAddress(Integer needAddress) {
        this.needAddress = needAddress;
    }

    public String getAwardsPicUrl() {
        return awardsPicUrl;
    }

    public void setAwardsPicUrl(String awardsPicUrl) {
        this.awardsPicUrl = awardsPicUrl;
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

    /**
     * Returns the stored Date itself, so changes made through the result show up in this object.
     */
    public Date getValidityDateFrom() {
        return validityDateFrom;
    }

    public void setValidityDateFrom(Date validityDateFrom) {
        this.validityDateFrom = validityDateFrom;
    }

    public Date getValidityDateTo() {
        return validityDateTo;
    }

    public void setValidityDateTo(Date validityDateTo) {
        this.validityDateTo = validityDateTo;
    }
}
