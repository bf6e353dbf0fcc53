/*
 * Carries an mpId and a themeId as nullable Longs with plain accessors; no constructor or check
 * requires either to be set.
 */
package com.calvatro.basics.patchgroupon.model.dto;

import java.io.Serializable;

public class PatchGrouponInstEntityDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long mpId;
    private Long themeId;

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }
}
