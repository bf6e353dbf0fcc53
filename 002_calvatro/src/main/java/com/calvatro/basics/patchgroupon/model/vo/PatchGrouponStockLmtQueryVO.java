/*
 * Holds four optional query values in a serializable bean: patchGrouponThemeId, mpCode, mpName and
 * mpId. Nothing here requires any of them or checks that they agree with each other.
 */
package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;

public class PatchGrouponStockLmtQueryVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Long, so null stands for no value. Unboxing a null into a long throws NullPointerException.
     */
    private Long patchGrouponThemeId;
    private String mpCode;
    private String mpName;
    private Long mpId;

    public Long getPatchGrouponThemeId() {
        return patchGrouponThemeId;
    }

    public void setPatchGrouponThemeId(Long patchGrouponThemeId) {
        this.patchGrouponThemeId = patchGrouponThemeId;
    }

    public String getMpCode() {
        return mpCode;
    }

    public void setMpCode(String mpCode) {
        this.mpCode = mpCode;
    }

    public String getMpName() {
        return mpName;
    }

    public void setMpName(String mpName) {
        this.mpName = mpName;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }
}
