package com.calvatro.basics.cut.model.po;

import java.io.Serializable;

public class CutPriceRecordPO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String cutUsername;
    private Long companyId;
    private Long refThemeId;
    private Long refInstId;
    private Long cutUserId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCutUsername() {
        return cutUsername;
    }

    public void setCutUsername(String cutUsername) {
        this.cutUsername = cutUsername;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getRefThemeId() {
        return refThemeId;
    }

    public void setRefThemeId(Long refThemeId) {
        this.refThemeId = refThemeId;
    }

    public Long getRefInstId() {
        return refInstId;
    }

    public void setRefInstId(Long refInstId) {
        this.refInstId = refInstId;
    }

    public Long getCutUserId() {
        return cutUserId;
    }

    public void setCutUserId(Long cutUserId) {
        this.cutUserId = cutUserId;
    }
}
