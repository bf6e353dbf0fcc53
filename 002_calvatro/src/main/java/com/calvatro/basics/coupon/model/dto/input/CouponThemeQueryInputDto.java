/*
 * Holds criteria for querying coupon themes as a plain mutable bean. Every field is set through
 * its setter and read back through its getter, with no validation, defaults or derived values. The
 * wrapper-typed fields (Long, Integer, Date, List) start as null, so a caller can leave any
 * criterion unset. Only containsOut is primitive, so it starts as false. Lists and dates are
 * stored and returned as the same references the caller passed in, so later changes the caller
 * makes to them show through the getters.
 */
package com.calvatro.basics.coupon.model.dto.input;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class CouponThemeQueryInputDto implements Serializable {
    /**
     * Fixed serialization version. Changing it makes instances serialized before the change fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The single id sits beside the ids list further down. Both can be set at once, and nothing
     * here reconciles them.
     */
    private Long id;
    private String themeTitle;
    private Integer couponGiveRule;
    private Integer status;
    private Integer couponType;
    /**
     * startTime and endTime are independent. Nothing here checks that one precedes the other or
     * that either is set.
     */
    private Date startTime;
    private Date endTime;
    /**
     * createTime1 and createTime2 are two separate dates with no ordering or presence check
     * between them.
     */
    private Date createTime1;
    private Date createTime2;
    /**
     * merchantList and merchantIdList have the same type but are separate fields, so setting one
     * does not fill the other.
     */
    private List<Long> merchantList;
    private List<Long> merchantIdList;
    /**
     * Primitive, so an unset value reads as false rather than null, and this field cannot express
     * that no choice was made.
     */
    private boolean containsOut;
    private Long createUserId;
    private Long companyId;
    private List<Long> ids;
    /**
     * Paging values are stored as given. No default, lower bound or zero check is applied, so a
     * null or zero reaches the reader unchanged.
     */
    private Integer currentPage;
    private Integer itemsPerPage;
    private Integer themeType;
    /**
     * Typed as List<Object>, so any element type is accepted. Java serialization of this DTO only
     * succeeds if every element is itself serializable.
     */
    private List<Object> receiveChannelCodes;
    private List<Long> storeIdList;
    /**
     * Sits alongside the single couponGiveRule. Both can be set together, and this class does not
     * merge or compare them.
     */
    private List<Integer> couponGiveRules;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public Integer getCouponGiveRule() {
        return couponGiveRule;
    }

    public void setCouponGiveRule(Integer couponGiveRule) {
        this.couponGiveRule = couponGiveRule;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getCouponType() {
        return couponType;
    }

    public void setCouponType(Integer couponType) {
        this.couponType = couponType;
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

    public List<Long> getMerchantList() {
        return merchantList;
    }

    public void setMerchantList(List<Long> merchantList) {
        this.merchantList = merchantList;
    }

    public List<Long> getMerchantIdList() {
        return merchantIdList;
    }

    public void setMerchantIdList(List<Long> merchantIdList) {
        this.merchantIdList = merchantIdList;
    }

    /**
     * The is-prefix follows the JavaBeans convention for primitive boolean properties, which bean
     * and JSON mappers use to find it.
     */
    public boolean isContainsOut() {
        return containsOut;
    }

    public void setContainsOut(boolean containsOut) {
        this.containsOut = containsOut;
    }

    public Long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Long createUserId) {
        this.createUserId = createUserId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public Integer getThemeType() {
        return themeType;
    }

    public void setThemeType(Integer themeType) {
        this.themeType = themeType;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<Object> getReceiveChannelCodes() {
        return receiveChannelCodes;
    }

    public void setReceiveChannelCodes(List<Object> receiveChannelCodes) {
        this.receiveChannelCodes = receiveChannelCodes;
    }

    public List<Long> getStoreIdList() {
        return storeIdList;
    }

    public void setStoreIdList(List<Long> storeIdList) {
        this.storeIdList = storeIdList;
    }

    public List<Integer> getCouponGiveRules() {
        return couponGiveRules;
    }

    public void setCouponGiveRules(List<Integer> couponGiveRules) {
        this.couponGiveRules = couponGiveRules;
    }
}
