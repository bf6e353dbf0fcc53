/*
 * Asks for one page of entries under a theme id, storing currentPage and itemsPerPage exactly as
 * given. Unlike PatchGrouponInfoInputVO, this class derives no start offset from them, so any
 * offset is worked out outside it.
 */
package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;

public class PatchGrouponInfoDetailVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long patchGrouponThemeId;
    private Integer currentPage;
    private Integer itemsPerPage;

    public Long getPatchGrouponThemeId() {
        return patchGrouponThemeId;
    }

    public void setPatchGrouponThemeId(Long patchGrouponThemeId) {
        this.patchGrouponThemeId = patchGrouponThemeId;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }
}
