/*
 * Pairs an Integer index with a description string in a serializable bean, built either empty or
 * with both values at once.
 */
package com.calvatro.basics.coupon.model.dto.output;

import java.io.Serializable;

public class FrontDescBuildOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer index;
    private String desc;

    /**
     * Leaves index and desc null until the setters run.
     */
    public FrontDescBuildOutputDTO() {
    }

    public FrontDescBuildOutputDTO(Integer index, String desc) {
        this.index = index;
        this.desc = desc;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
