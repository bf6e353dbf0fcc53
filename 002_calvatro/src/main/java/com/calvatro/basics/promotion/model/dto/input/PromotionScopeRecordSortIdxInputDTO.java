/*
 * Pairs a scope record id with an Integer sortIndex; both are null until set.
 */
package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;

public class PromotionScopeRecordSortIdxInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Integer, so a negative index or null is accepted as given.
     */
    private Integer sortIndex;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(Integer sortIndex) {
        this.sortIndex = sortIndex;
    }

}
