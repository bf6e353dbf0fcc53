/*
 * Persistent record of one share: a shareCode and shareType, the shared entityId as a string, the
 * refTheme and refType it belongs to, the user and company, an optimumNumber and the creation
 * time. MktShareRecordInputDto carries the same shareCode and shareType fields and a list of
 * entity ids. MktSharedRecordPOExample filters these records by entity id, theme, type, share code
 * and share type.
 */
package com.calvatro.basics.mkt.model.po;

import java.io.Serializable;
import java.util.Date;

public class MktSharedRecordPO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * optimumNumber is only stored here; nothing in this class derives or checks it.
     */
    private Integer optimumNumber;
    /**
     * entityId is a String, not a Long, matching the List<String> in MktShareRecordInputDto and
     * andEntityIdIn. Ids therefore compare as text, so "007" and "7" are different values.
     */
    private String entityId;
    private Long refTheme;
    private Integer refType;
    private Integer shareType;
    private Long companyId;
    private Long userId;
    private String shareCode;
    private Date createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getOptimumNumber() {
        return optimumNumber;
    }

    public void setOptimumNumber(Integer optimumNumber) {
        this.optimumNumber = optimumNumber;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public Long getRefTheme() {
        return refTheme;
    }

    public void setRefTheme(Long refTheme) {
        this.refTheme = refTheme;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Integer getShareType() {
        return shareType;
    }

    public void setShareType(Integer shareType) {
        this.shareType = shareType;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
