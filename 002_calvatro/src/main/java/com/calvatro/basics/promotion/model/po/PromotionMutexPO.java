/*
 * Holds a promotion mutex record as a mutable bean. promotionId, promotionScopeRecordId,
 * activityScheduleMpId and productId link it to a promotion and its scope. channelCodes,
 * merchantIds and storeMerchantIds hold their plural-named values as single Strings. The create
 * and update fields record the user, IP, mac and time of each change. Every accessor reads or
 * writes its field directly, with no conversion or checks. PromotionMutexPOExample filters on the
 * id, promotion, scope-record, schedule and deletion columns.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.application.common.po.BasePO;
import java.io.Serializable;
import java.util.Date;

public class PromotionMutexPO extends BasePO implements Serializable {
    /**
     * A fixed serialization version keeps stored instances readable after recompiling, as long as
     * field names and types stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * activityScheduleMpId can be matched singly or as a list through the Example's EqualTo and In
     * methods.
     */
    private Long activityScheduleMpId;
    /**
     * Stored as one String. This class neither splits nor joins it, so the separator and format
     * are whatever the writer used.
     */
    private String channelCodes;
    private String clientVersionno;
    private Long companyId;
    /**
     * createTimeDb and updateTimeDb sit beside updateTime. Each has its own setter and none is
     * derived from another, so the bean does not keep them in step.
     */
    private Date createTimeDb;
    private Long createUserid;
    private String createUserip;
    private String createUsermac;
    private String createUsername;
    /**
     * Boxed Integer, so null stays distinct from every code. Unboxing it without a null check
     * throws NullPointerException.
     */
    private Integer grouponType;
    private Integer isAvailable;
    private Integer isDeleted;
    /**
     * Like storeMerchantIds, this stays a single String. Comparing it with a merchant id needs
     * parsing done by the caller.
     */
    private String merchantIds;
    private Long productId;
    private Long promotionId;
    /**
     * promotionScopeRecordId can be filtered by exact value or by a list in
     * PromotionMutexPOExample.
     */
    private Long promotionScopeRecordId;
    private String serverIp;
    private String storeMerchantIds;
    private Date updateTime;
    private Date updateTimeDb;
    private Long updateUserid;
    private String updateUserip;
    private String updateUsermac;
    private String updateUsername;
    /**
     * versionNo changes only through setVersionNo, and nothing in this class increments or
     * compares it.
     */
    private Integer versionNo;

    public Long getActivityScheduleMpId() {
        return activityScheduleMpId;
    }

    public void setActivityScheduleMpId(Long activityScheduleMpId) {
        this.activityScheduleMpId = activityScheduleMpId;
    }

    public String getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(String channelCodes) {
        this.channelCodes = channelCodes;
    }

    public String getClientVersionno() {
        return clientVersionno;
    }

    public void setClientVersionno(String clientVersionno) {
        this.clientVersionno = clientVersionno;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Date getCreateTimeDb() {
        return createTimeDb;
    }

    public void setCreateTimeDb(Date createTimeDb) {
        this.createTimeDb = createTimeDb;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public String getCreateUserip() {
        return createUserip;
    }

    public void setCreateUserip(String createUserip) {
        this.createUserip = createUserip;
    }

    public String getCreateUsermac() {
        return createUsermac;
    }

    public void setCreateUsermac(String createUsermac) {
        this.createUsermac = createUsermac;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public Integer getGrouponType() {
        return grouponType;
    }

    public void setGrouponType(Integer grouponType) {
        this.grouponType = grouponType;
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

    public String getMerchantIds() {
        return merchantIds;
    }

    public void setMerchantIds(String merchantIds) {
        this.merchantIds = merchantIds;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Long getPromotionScopeRecordId() {
        return promotionScopeRecordId;
    }

    public void setPromotionScopeRecordId(Long promotionScopeRecordId) {
        this.promotionScopeRecordId = promotionScopeRecordId;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    /**
     * Returns the String exactly as stored, with no trimming or splitting.
     */
    public String getStoreMerchantIds() {
        return storeMerchantIds;
    }

    public void setStoreMerchantIds(String storeMerchantIds) {
        this.storeMerchantIds = storeMerchantIds;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns the stored Date itself, not a copy, so changes to the returned object affect this
     * record.
     */
    public Date getUpdateTimeDb() {
        return updateTimeDb;
    }

    public void setUpdateTimeDb(Date updateTimeDb) {
        this.updateTimeDb = updateTimeDb;
    }

    public Long getUpdateUserid() {
        return updateUserid;
    }

    public void setUpdateUserid(Long updateUserid) {
        this.updateUserid = updateUserid;
    }

    public String getUpdateUserip() {
        return updateUserip;
    }

    public void setUpdateUserip(String updateUserip) {
        this.updateUserip = updateUserip;
    }

    public String getUpdateUsermac() {
        return updateUsermac;
    }

    public void setUpdateUsermac(String updateUsermac) {
        this.updateUsermac = updateUsermac;
    }

    public String getUpdateUsername() {
        return updateUsername;
    }

    public void setUpdateUsername(String updateUsername) {
        this.updateUsername = updateUsername;
    }

    public Integer getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(Integer versionNo) {
        this.versionNo = versionNo;
    }

}
