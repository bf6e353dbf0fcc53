package com.calvatro.basics.common.model.vo;

import java.io.Serializable;

/**
 * A count per id.
 */
public class ResultCountVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer count;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
