/*
 * Collects the filter and paging inputs for a coupon listing query. The filters cover company,
 * status, names, codes, cellNo, redeem code, creation and effective date ranges, and store,
 * merchant, channel and theme id lists. Every filter is a nullable field with a plain accessor.
 * getStartItem is the one derived value: it turns currentPage and itemsPerPage into a row offset
 * and supplies defaults for missing input.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class CouponTypeQueryVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * getItemsPerPage can still return null, because the default of 10 exists only inside the
     * getStartItem calculation and is never written back to this field.
     */
    private Integer itemsPerPage;
    private Long companyId;
    /**
     * A stored offset that getStartItem ignores. It is never set from currentPage, so a caller
     * that uses start must fill it itself or read getStartItem instead.
     */
    private Integer start;
    private List<Integer> ruleType;
    private Integer couponStatus;
    private String couponActivityName;
    private String couponCode;
    /**
     * couponCreateStartTime and couponCreateEndTime bound the creation date filter; nothing here
     * checks their order or that both are present.
     */
    private Date couponCreateStartTime;
    private Date couponCreateEndTime;
    private String cellNo;
    private String redeemCode;
    private List<Long> storeIds;
    /**
     * authStoreIdList and authMerchantIdList are separate from storeIds and merchantIds, and this
     * class never merges or intersects them.
     */
    private List<Long> authStoreIdList;
    private List<Long> merchantIds;
    /**
     * functionCodes is a single String, unlike the list filters around it, and this class does not
     * split it.
     */
    private String functionCodes;
    private Integer themeType;
    private String channelCode;
    /**
     * channelCode and channelCodeList are independent: setting one does not fill the other.
     */
    private List<String> channelCodeList;
    private Integer alipayType;
    private Integer platformId;
    private List<Long> channelIds;
    private List<Long> couponThemeIds;
    private List<Long> authMerchantIdList;
    private Date couponEffectiveEndTime;
    private Date couponEffectiveStartTime;
    private Long couponActivityId;
    private String mktChannelCode;
    private Integer source;
    /**
     * Pages count from 1. The field may hold 0, a negative or null, and getStartItem maps all of
     * these to page 1.
     */
    private Integer currentPage;

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getStart() {
        return start;
    }

    public void setStart(Integer start) {
        this.start = start;
    }

    public List<Integer> getRuleType() {
        return ruleType;
    }

    public void setRuleType(List<Integer> ruleType) {
        this.ruleType = ruleType;
    }

    public Integer getCouponStatus() {
        return couponStatus;
    }

    public void setCouponStatus(Integer couponStatus) {
        this.couponStatus = couponStatus;
    }

    public String getCouponActivityName() {
        return couponActivityName;
    }

    public void setCouponActivityName(String couponActivityName) {
        this.couponActivityName = couponActivityName;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public Date getCouponCreateStartTime() {
        return couponCreateStartTime;
    }

    public void setCouponCreateStartTime(Date couponCreateStartTime) {
        this.couponCreateStartTime = couponCreateStartTime;
    }

    public Date getCouponCreateEndTime() {
        return couponCreateEndTime;
    }

    public void setCouponCreateEndTime(Date couponCreateEndTime) {
        this.couponCreateEndTime = couponCreateEndTime;
    }

    public String getCellNo() {
        return cellNo;
    }

    public void setCellNo(String cellNo) {
        this.cellNo = cellNo;
    }

    public String getRedeemCode() {
        return redeemCode;
    }

    public void setRedeemCode(String redeemCode) {
        this.redeemCode = redeemCode;
    }

    public List<Long> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Long> storeIds) {
        this.storeIds = storeIds;
    }

    public List<Long> getAuthStoreIdList() {
        return authStoreIdList;
    }

    public void setAuthStoreIdList(List<Long> authStoreIdList) {
        this.authStoreIdList = authStoreIdList;
    }

    public List<Long> getMerchantIds() {
        return merchantIds;
    }

    public void setMerchantIds(List<Long> merchantIds) {
        this.merchantIds = merchantIds;
    }

    public String getFunctionCodes() {
        return functionCodes;
    }

    public void setFunctionCodes(String functionCodes) {
        this.functionCodes = functionCodes;
    }

    public Integer getThemeType() {
        return themeType;
    }

    public void setThemeType(Integer themeType) {
        this.themeType = themeType;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public List<String> getChannelCodeList() {
        return channelCodeList;
    }

    public void setChannelCodeList(List<String> channelCodeList) {
        this.channelCodeList = channelCodeList;
    }

    public Integer getAlipayType() {
        return alipayType;
    }

    public void setAlipayType(Integer alipayType) {
        this.alipayType = alipayType;
    }

    public Integer getPlatformId() {
        return platformId;
    }

    public void setPlatformId(Integer platformId) {
        this.platformId = platformId;
    }

    public List<Long> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(List<Long> channelIds) {
        this.channelIds = channelIds;
    }

    public List<Long> getCouponThemeIds() {
        return couponThemeIds;
    }

    public void setCouponThemeIds(List<Long> couponThemeIds) {
        this.couponThemeIds = couponThemeIds;
    }

    public List<Long> getAuthMerchantIdList() {
        return authMerchantIdList;
    }

    public void setAuthMerchantIdList(List<Long> authMerchantIdList) {
        this.authMerchantIdList = authMerchantIdList;
    }

    public Date getCouponEffectiveEndTime() {
        return couponEffectiveEndTime;
    }

    public void setCouponEffectiveEndTime(Date couponEffectiveEndTime) {
        this.couponEffectiveEndTime = couponEffectiveEndTime;
    }

    public Date getCouponEffectiveStartTime() {
        return couponEffectiveStartTime;
    }

    public void setCouponEffectiveStartTime(Date couponEffectiveStartTime) {
        this.couponEffectiveStartTime = couponEffectiveStartTime;
    }

    public Long getCouponActivityId() {
        return couponActivityId;
    }

    public void setCouponActivityId(Long couponActivityId) {
        this.couponActivityId = couponActivityId;
    }

    public String getMktChannelCode() {
        return mktChannelCode;
    }

    public void setMktChannelCode(String mktChannelCode) {
        this.mktChannelCode = mktChannelCode;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }


    /** Offset of the page's first row: (currentPage - 1) * itemsPerPage, pages counted from 1 (default 1 and 10). */
    public Integer getStartItem() {
        // The null test comes first so that the short-circuit || avoids unboxing a null
        // currentPage, which would throw NullPointerException. A currentPage of 0 or -2 both
        // become page 1.
        int page = currentPage == null || currentPage < 1 ? 1 : currentPage;
        // A non-null itemsPerPage passes through unchanged, so an itemsPerPage of 0 yields offset
        // 0 for every page.
        int size = itemsPerPage == null ? 10 : itemsPerPage;
        // Example: currentPage 3 with itemsPerPage 20 gives (3 - 1) * 20 = 40, and both fields
        // null gives (1 - 1) * 10 = 0. The product uses int arithmetic and wraps past
        // Integer.MAX_VALUE.
        return (page - 1) * size;
    }
}
