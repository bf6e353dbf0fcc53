/*
 * Holds one activity application as plain fields. It covers the activity's title, times, status,
 * platform and creator, a referenced theme with its name and dates, three counts, and a list of
 * MktUseRuleEnrollVO entries. Each getter returns its field as stored, and each setter assigns it
 * without checks or conversion, so fields never set stay null. Nothing here relates startTime to
 * endTime or the counts to each other; that is left to the code that fills the object.
 */
package com.calvatro.basics.activityapply.model.vo;

import com.calvatro.basics.mkt.model.vo.MktUseRuleEnrollVO;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ActivityApplyVO implements Serializable {
    /**
     * Keeping this at 1L lets data serialized before a field was added or removed still be read
     * back, with an added field coming back null; changing a field's declared type is not
     * tolerated that way.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The counts are boxed Integer, so null means not filled in, and unboxing a null into an int
     * throws NullPointerException.
     */
    private Integer awaitAuditNum;
    private Integer awaitFinaneAuditNum;
    private Integer totalNum;
    /**
     * Date is mutable and the getter returns the stored instance, so changing the returned Date
     * changes this object; the other Date fields behave the same.
     */
    private Date createTime;
    private Integer refType;
    private Long refThemeId;
    private Long id;
    /**
     * Serializing this object succeeds only if the list and each element in it are serializable.
     * The setter keeps the caller's list itself, so later edits to that list show up here.
     */
    private List<MktUseRuleEnrollVO> mktUseRuleList;
    private Integer promotionType;
    private String refThemeName;
    private Date refThemeStartTime;
    private Date refThemeEndTime;
    private Long companyId;
    private Date startTime;
    private String activityTitle;
    private Integer status;
    private Date endTime;
    private Integer promPlatform;
    private String createUsername;
    private Long createUserid;
    private Long createMerchantId;

    public Integer getAwaitAuditNum() {
        return awaitAuditNum;
    }

    public void setAwaitAuditNum(Integer awaitAuditNum) {
        this.awaitAuditNum = awaitAuditNum;
    }

    public Integer getAwaitFinaneAuditNum() {
        return awaitFinaneAuditNum;
    }

    public void setAwaitFinaneAuditNum(Integer awaitFinaneAuditNum) {
        this.awaitFinaneAuditNum = awaitFinaneAuditNum;
    }

    public Integer getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(Integer totalNum) {
        this.totalNum = totalNum;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Long getRefThemeId() {
        return refThemeId;
    }

    public void setRefThemeId(Long refThemeId) {
        this.refThemeId = refThemeId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * May return null when no list was set, so check before iterating.
     */
    public List<MktUseRuleEnrollVO> getMktUseRuleList() {
        return mktUseRuleList;
    }

    public void setMktUseRuleList(List<MktUseRuleEnrollVO> mktUseRuleList) {
        this.mktUseRuleList = mktUseRuleList;
    }

    public Integer getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(Integer promotionType) {
        this.promotionType = promotionType;
    }

    public String getRefThemeName() {
        return refThemeName;
    }

    public void setRefThemeName(String refThemeName) {
        this.refThemeName = refThemeName;
    }

    public Date getRefThemeStartTime() {
        return refThemeStartTime;
    }

    public void setRefThemeStartTime(Date refThemeStartTime) {
        this.refThemeStartTime = refThemeStartTime;
    }

    public Date getRefThemeEndTime() {
        return refThemeEndTime;
    }

    public void setRefThemeEndTime(Date refThemeEndTime) {
        this.refThemeEndTime = refThemeEndTime;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Integer getPromPlatform() {
        return promPlatform;
    }

    public void setPromPlatform(Integer promPlatform) {
        this.promPlatform = promPlatform;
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

    public Long getCreateMerchantId() {
        return createMerchantId;
    }

    public void setCreateMerchantId(Long createMerchantId) {
        this.createMerchantId = createMerchantId;
    }
}
