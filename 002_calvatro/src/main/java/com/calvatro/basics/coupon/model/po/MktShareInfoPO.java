/*
 * Serializable bean of eleven nullable fields with plain getters and setters. refType, refTheme,
 * companyId and isDeleted are the properties MktShareInfoPOExample filters on.
 */
package com.calvatro.basics.coupon.model.po;

import java.io.Serializable;
import java.util.Date;

public class MktShareInfoPO implements Serializable {
    /**
     * Fixed so serialized instances keep one version id when fields change.
     */
    private static final long serialVersionUID = 1L;

    private String shareDesc;
    private String shareTitle;
    /**
     * Held as a plain String; nothing here checks its form.
     */
    private String shareImgUrl;
    /**
     * refType is an Integer and refTheme a Long, matching the types that andRefTypeEqualTo and
     * andRefThemeEqualTo accept. Both stay null until set.
     */
    private Integer refType;
    private Long refTheme;
    private Long id;
    private Long companyId;
    private Long createUserid;
    /**
     * Any Integer, including null, can be stored here. Under SQL a null column never satisfies the
     * = comparison that andIsDeletedEqualTo builds.
     */
    private Integer isDeleted;
    private String createUsername;
    private Date createTime;

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Long getRefTheme() {
        return refTheme;
    }

    public void setRefTheme(Long refTheme) {
        this.refTheme = refTheme;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    /**
     * Returns the stored Date instance itself, so a caller that changes it changes this object's
     * createTime.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
