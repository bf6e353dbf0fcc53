/*
 * Persistent record of one activity image: URL and title, the refTheme and refType it is attached
 * to, a main-picture flag, and creator and updater ids, names and times, plus company and deletion
 * flag. MktActivityImagesPOExample builds query conditions over its ref_theme, ref_type,
 * company_id, is_deleted and is_main_pic columns. MktActivityImagesOutputDto exposes the URL,
 * title and reference fields.
 */
package com.calvatro.basics.mkt.model.po;

import java.io.Serializable;
import java.util.Date;

public class MktActivityImagesPO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mpPicUrl;
    private String mpPicTitle;
    private Long refTheme;
    /**
     * isMainPic is an Integer, not a boolean; MktActivityImagesPOExample.andIsMainPicEqualTo
     * filters on it by exact value.
     */
    private Integer isMainPic;
    private Long id;
    private Integer isDeleted;
    /**
     * The create and update audit fields each have their own setter; nothing here fills updateTime
     * or updateUserid when other fields change.
     */
    private Long updateUserid;
    private Integer refType;
    private Date createTime;
    private String updateUsername;
    private Date updateTime;
    private Long createUserid;
    private String createUsername;
    private Long companyId;

    public String getMpPicUrl() {
        return mpPicUrl;
    }

    public void setMpPicUrl(String mpPicUrl) {
        this.mpPicUrl = mpPicUrl;
    }

    public String getMpPicTitle() {
        return mpPicTitle;
    }

    public void setMpPicTitle(String mpPicTitle) {
        this.mpPicTitle = mpPicTitle;
    }

    public Long getRefTheme() {
        return refTheme;
    }

    public void setRefTheme(Long refTheme) {
        this.refTheme = refTheme;
    }

    public Integer getIsMainPic() {
        return isMainPic;
    }

    public void setIsMainPic(Integer isMainPic) {
        this.isMainPic = isMainPic;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Long getUpdateUserid() {
        return updateUserid;
    }

    public void setUpdateUserid(Long updateUserid) {
        this.updateUserid = updateUserid;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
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

    /**
     * Both Date setters keep the caller's object itself, so later changes to it show through the
     * getters.
     */
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }
}
