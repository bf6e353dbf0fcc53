/*
 * Carries a company id, a list of ids and an UpdateType that says which kind of entity those ids
 * name; for example, updateType brand_id means ids holds brand ids.
 */
package com.calvatro.basics.common.model.facade.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * Message that search data of products, brands, categories or merchants changed.
 */
public class UpdateMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long companyId;
    /**
     * Stored by reference and never filtered, so duplicates or an empty list reach the receiver
     * unchanged.
     */
    private List<Long> ids;
    private UpdateType updateType;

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

    public UpdateType getUpdateType() {
        return updateType;
    }

    public void setUpdateType(UpdateType updateType) {
        this.updateType = updateType;
    }
}
