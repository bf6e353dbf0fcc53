/*
 * Serializable holder for an id and a nullable filter flag, plus a plain boolean view of that
 * flag.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;

public class PromotionActivityRequestVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Boolean filterRole;
    private Long id;

    /**
     * Null and FALSE both give false here; use getFilterRole to tell an unset flag from an
     * explicit false.
     */
    public boolean isFilterRole() {
        return Boolean.TRUE.equals(filterRole);
    }

    public Boolean getFilterRole() {
        return filterRole;
    }

    public void setFilterRole(Boolean filterRole) {
        this.filterRole = filterRole;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
