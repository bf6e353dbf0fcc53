/*
 * Pairs an id with a count, such as one row of a grouped count.
 */
package com.calvatro.basics.common.model.vo;

import java.io.Serializable;

/**
 * A count per id.
 */
public class ResultCountVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * A Long wrapper, so an unset count is null, not 0.
     */
    private Long count;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }
}
