/*
 * Wraps a single count as a serializable value; the count is null until it is set, which is
 * distinct from 0.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;

public class ActivityScheduleMpCountVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer count;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

}
