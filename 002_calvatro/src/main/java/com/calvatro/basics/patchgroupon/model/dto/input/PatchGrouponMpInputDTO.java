/*
 * Pairs a Long mpId with an Integer soldNum in a mutable, Serializable bean; both are stored and
 * returned unchanged and may be null.
 */
package com.calvatro.basics.patchgroupon.model.dto.input;

import java.io.Serializable;

public class PatchGrouponMpInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long mpId;
    private Integer soldNum;

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Integer getSoldNum() {
        return soldNum;
    }

    public void setSoldNum(Integer soldNum) {
        this.soldNum = soldNum;
    }
}
