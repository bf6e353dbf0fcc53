/*
 * Collects the optional criteria of a coupon activity query: single ids beside id lists, several
 * status and type codes, store and merchant scopes, a title and two pairs of dates. Every field is
 * boxed or a reference, so null marks a criterion that was never set. Nothing here checks that a
 * single value and its list form agree, or that either pair of dates is in order.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class CouponActivityQueryVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * id and ids are independent; setting one neither fills nor clears the other, so code reading
     * the query must choose which wins when both are present.
     */
    private Long id;
    private Integer filterStore;
    /**
     * couponThemeIdsStr holds its ids as strings while ids holds Longs; no conversion happens
     * between the two lists here.
     */
    private List<String> couponThemeIdsStr;
    private List<Long> ids;
    private Integer themeType;
    private Integer status;
    private Integer couponGiveRule;
    private Integer couponType;
    private String receiveChannelCode;
    /**
     * storeId and storeIds, like merchantId and merchantIdList, sit side by side with no rule
     * linking the single value to the list; both may be set, or neither.
     */
    private Long storeId;
    private List<Long> storeIds;
    private Long merchantId;
    private List<Long> merchantIdList;
    private String themeTitle;
    /**
     * createTime1 and createTime2 are two Dates with no order enforced, so a value where
     * createTime1 is after createTime2 is stored exactly as given.
     */
    private Date createTime1;
    private Date createTime2;
    /**
     * startTime and endTime keep the caller's mutable Date instances; changing those Date objects
     * after setting them changes this query too.
     */
    private Date startTime;
    private Date endTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getFilterStore() {
        return filterStore;
    }

    public void setFilterStore(Integer filterStore) {
        this.filterStore = filterStore;
    }

    public List<String> getCouponThemeIdsStr() {
        return couponThemeIdsStr;
    }

    public void setCouponThemeIdsStr(List<String> couponThemeIdsStr) {
        this.couponThemeIdsStr = couponThemeIdsStr;
    }

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public Integer getThemeType() {
        return themeType;
    }

    public void setThemeType(Integer themeType) {
        this.themeType = themeType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getCouponGiveRule() {
        return couponGiveRule;
    }

    public void setCouponGiveRule(Integer couponGiveRule) {
        this.couponGiveRule = couponGiveRule;
    }

    public Integer getCouponType() {
        return couponType;
    }

    public void setCouponType(Integer couponType) {
        this.couponType = couponType;
    }

    public String getReceiveChannelCode() {
        return receiveChannelCode;
    }

    public void setReceiveChannelCode(String receiveChannelCode) {
        this.receiveChannelCode = receiveChannelCode;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public List<Long> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Long> storeIds) {
        this.storeIds = storeIds;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public List<Long> getMerchantIdList() {
        return merchantIdList;
    }

    public void setMerchantIdList(List<Long> merchantIdList) {
        this.merchantIdList = merchantIdList;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public Date getCreateTime1() {
        return createTime1;
    }

    public void setCreateTime1(Date createTime1) {
        this.createTime1 = createTime1;
    }

    public Date getCreateTime2() {
        return createTime2;
    }

    public void setCreateTime2(Date createTime2) {
        this.createTime2 = createTime2;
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
}
