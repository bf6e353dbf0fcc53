/*
 * Holds the values for selecting and describing activities, with plain getters and setters and no
 * checks, so unset fields read as null. promPlatform, refThemeId, refType, startTime, endTime, id,
 * activityTitle, promotionType, createMerchantId and companyId match ActivityAttendPOExample
 * criteria by name and type. status, merchantId, merchantIds and merchantName match
 * ActivityAttendRecordPOExample criteria. The brand, category and merchant lists hold
 * MktSelectionResponseVO entries.
 */
package com.calvatro.basics.activityapply.model.vo;

import com.calvatro.basics.mkt.model.vo.MktSelectionResponseVO;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ActivityApplyRequestVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer promPlatform;
    private Long refThemeId;
    private Integer refType;
    /**
     * endTime and startTime are mutable Dates returned and stored as the same objects. Nothing
     * here checks that startTime comes before endTime.
     */
    private Date endTime;
    /**
     * The setters keep the caller's list references, so later changes to those lists are visible
     * through the getters.
     */
    private List<MktSelectionResponseVO> brandList;
    private List<MktSelectionResponseVO> categoryList;
    private List<MktSelectionResponseVO> merchantList;
    private Long id;
    private Date startTime;
    /**
     * Fits the String parameter of andActivityTitleLike, which adds no wildcards itself.
     */
    private String activityTitle;
    private Integer promotionType;
    private Integer status;
    private Long createMerchantId;
    /**
     * merchantId suits andMerchantIdEqualTo, and merchantIds suits the List<Long> of
     * andMerchantIdIn. This class sets neither from the other.
     */
    private Long merchantId;
    private List<Long> merchantIds;
    private String merchantName;
    private Long companyId;
    /**
     * Neither createUsername nor createUserid has a matching criterion in ActivityAttendPOExample.
     */
    private String createUsername;
    private Long createUserid;

    public Integer getPromPlatform() {
        return promPlatform;
    }

    public void setPromPlatform(Integer promPlatform) {
        this.promPlatform = promPlatform;
    }

    public Long getRefThemeId() {
        return refThemeId;
    }

    public void setRefThemeId(Long refThemeId) {
        this.refThemeId = refThemeId;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public List<MktSelectionResponseVO> getBrandList() {
        return brandList;
    }

    public void setBrandList(List<MktSelectionResponseVO> brandList) {
        this.brandList = brandList;
    }

    public List<MktSelectionResponseVO> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<MktSelectionResponseVO> categoryList) {
        this.categoryList = categoryList;
    }

    public List<MktSelectionResponseVO> getMerchantList() {
        return merchantList;
    }

    public void setMerchantList(List<MktSelectionResponseVO> merchantList) {
        this.merchantList = merchantList;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public Integer getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(Integer promotionType) {
        this.promotionType = promotionType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getCreateMerchantId() {
        return createMerchantId;
    }

    public void setCreateMerchantId(Long createMerchantId) {
        this.createMerchantId = createMerchantId;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public List<Long> getMerchantIds() {
        return merchantIds;
    }

    public void setMerchantIds(List<Long> merchantIds) {
        this.merchantIds = merchantIds;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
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
