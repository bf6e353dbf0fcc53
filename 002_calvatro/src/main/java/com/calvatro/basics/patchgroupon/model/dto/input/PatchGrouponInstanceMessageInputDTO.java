/*
 * Carries five values as a mutable, Serializable bean: company id, sourceCode, theme id, status
 * and type, with plain getters and setters that store and return them unchanged.
 */
package com.calvatro.basics.patchgroupon.model.dto.input;

import java.io.Serializable;

public class PatchGrouponInstanceMessageInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long companyId;
    /**
     * Typed Long, so only numeric codes fit and null means unset.
     */
    private Long sourceCode;
    private Long patchGrouponThemeId;
    /**
     * status and type are bare Integer codes with no constants or range defined here.
     */
    private Integer status;
    private Integer type;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(Long sourceCode) {
        this.sourceCode = sourceCode;
    }

    public Long getPatchGrouponThemeId() {
        return patchGrouponThemeId;
    }

    public void setPatchGrouponThemeId(Long patchGrouponThemeId) {
        this.patchGrouponThemeId = patchGrouponThemeId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
