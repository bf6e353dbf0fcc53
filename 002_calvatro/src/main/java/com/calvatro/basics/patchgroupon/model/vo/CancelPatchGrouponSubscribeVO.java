/*
 * Request holder naming the patchGrouponId and mpId whose subscription is to be cancelled, with
 * plain accessors and no checks.
 */
package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;

public class CancelPatchGrouponSubscribeVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both ids are boxed, so an id that was never set reads as null.
     */
    private Long patchGrouponId;
    private Long mpId;

    public Long getPatchGrouponId() {
        return patchGrouponId;
    }

    public void setPatchGrouponId(Long patchGrouponId) {
        this.patchGrouponId = patchGrouponId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }
}
