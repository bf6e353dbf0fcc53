/*
 * Pairs an mpId with an Integer count in a Serializable bean; both start null, so a count that was
 * never set reads as null, not 0.
 */
package com.calvatro.basics.patchgroupon.model.dto.output;

import java.io.Serializable;

public class PatchGrouponDetailMpCountDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long mpId;
    private Integer count;

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
