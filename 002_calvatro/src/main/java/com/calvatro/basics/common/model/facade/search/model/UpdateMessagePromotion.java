/*
 * Carries a company id, the affected ids and one sale-state code shared by all of them, so ids
 * needing different states must go in separate messages.
 */
package com.calvatro.basics.common.model.facade.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * Message that products went on or off sale.
 */
public class UpdateMessagePromotion implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long companyId;
    private List<Long> ids;
    /**
     * A raw Integer, not the CanSale enum; no mapping between the two is made here.
     */
    private Integer canSale;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public Integer getCanSale() {
        return canSale;
    }

    public void setCanSale(Integer canSale) {
        this.canSale = canSale;
    }
}
