/*
 * Gathers the filter and paging criteria for querying promotions, held as a mutable serializable
 * bean. The criteria are ids, status, type codes and lists, channel codes, merchant and store
 * lists, creation range strings, a Date window, a title, a user id, and currentPage and
 * itemsPerPage. No field is required or defaulted: each starts null, and no filter combination is
 * checked. Any interpretation of these values happens in the code that reads them.
 */
package com.calvatro.basics.promotion.model.dto.output;

import com.calvatro.basics.promotion.model.dto.result.MerchantResultDTO;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class PromotionViewQueryDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long activityId;
    private Integer activityType;
    private Integer canQueryPlatformCoupon;
    private List<String> channelCodes;
    /**
     * Kept as raw Strings, unlike startTime and endTime, which are Date. No format is parsed or
     * checked here, so parsing and any parse failure occur wherever the value is read.
     */
    private String createEnd;
    private String createStart;
    private String createUsername;
    /**
     * Boxed and unchecked, so null, zero or negative page numbers pass through. Any offset derived
     * from currentPage and itemsPerPage must be computed and guarded by the caller.
     */
    private Integer currentPage;
    private Date endTime;
    private Integer frontPromotionType;
    /**
     * Holds plain Long ids, while merchantList holds MerchantResultDTO objects. The two lists are
     * set separately and are not kept in sync.
     */
    private List<Long> hasFunctionMerchantList;
    /**
     * Stored by reference. An empty list and null are both accepted and are not distinguished
     * here.
     */
    private List<Long> ids;
    private Integer isMarketingActivity;
    private Integer itemsPerPage;
    /**
     * Every MerchantResultDTO in this list must be Serializable for the whole query object to
     * serialize without NotSerializableException.
     */
    private List<MerchantResultDTO> merchantList;
    private Integer merchantType;
    private Integer platformId;
    private Integer promPlatform;
    /**
     * A single Integer, while promTypeList holds Long values. Setting one leaves the other
     * untouched, so a reader has to decide which of the two to consult.
     */
    private Integer promType;
    private List<Long> promTypeList;
    private Integer signFunctionFlag;
    /**
     * Mutable Date shared with the caller. Nothing checks that it comes before endTime.
     */
    private Date startTime;
    private Integer status;
    private List<Long> storeList;
    private Long themeId;
    /**
     * Stored verbatim; no trimming or length check is applied here.
     */
    private String title;
    private Long userId;

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public Integer getActivityType() {
        return activityType;
    }

    public void setActivityType(Integer activityType) {
        this.activityType = activityType;
    }

    public Integer getCanQueryPlatformCoupon() {
        return canQueryPlatformCoupon;
    }

    public void setCanQueryPlatformCoupon(Integer canQueryPlatformCoupon) {
        this.canQueryPlatformCoupon = canQueryPlatformCoupon;
    }

    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
        this.channelCodes = channelCodes;
    }

    public String getCreateEnd() {
        return createEnd;
    }

    public void setCreateEnd(String createEnd) {
        this.createEnd = createEnd;
    }

    public String getCreateStart() {
        return createStart;
    }

    public void setCreateStart(String createStart) {
        this.createStart = createStart;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Integer getFrontPromotionType() {
        return frontPromotionType;
    }

    public void setFrontPromotionType(Integer frontPromotionType) {
        this.frontPromotionType = frontPromotionType;
    }

    public List<Long> getHasFunctionMerchantList() {
        return hasFunctionMerchantList;
    }

    public void setHasFunctionMerchantList(List<Long> hasFunctionMerchantList) {
        this.hasFunctionMerchantList = hasFunctionMerchantList;
    }

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public Integer getIsMarketingActivity() {
        return isMarketingActivity;
    }

    public void setIsMarketingActivity(Integer isMarketingActivity) {
        this.isMarketingActivity = isMarketingActivity;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public List<MerchantResultDTO> getMerchantList() {
        return merchantList;
    }

    public void setMerchantList(List<MerchantResultDTO> merchantList) {
        this.merchantList = merchantList;
    }

    public Integer getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(Integer merchantType) {
        this.merchantType = merchantType;
    }

    public Integer getPlatformId() {
        return platformId;
    }

    public void setPlatformId(Integer platformId) {
        this.platformId = platformId;
    }

    public Integer getPromPlatform() {
        return promPlatform;
    }

    public void setPromPlatform(Integer promPlatform) {
        this.promPlatform = promPlatform;
    }

    public Integer getPromType() {
        return promType;
    }

    public void setPromType(Integer promType) {
        this.promType = promType;
    }

    public List<Long> getPromTypeList() {
        return promTypeList;
    }

    public void setPromTypeList(List<Long> promTypeList) {
        this.promTypeList = promTypeList;
    }

    public Integer getSignFunctionFlag() {
        return signFunctionFlag;
    }

    public void setSignFunctionFlag(Integer signFunctionFlag) {
        this.signFunctionFlag = signFunctionFlag;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<Long> getStoreList() {
        return storeList;
    }

    public void setStoreList(List<Long> storeList) {
        this.storeList = storeList;
    }

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

}
