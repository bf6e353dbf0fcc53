/*
 * Carries two nullable Long identifiers, mpId and grouponId, as a serializable pair. The setters
 * store each value unchecked, and the class keeps no rule that links the two.
 */
package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;

public class PatchGrouponMutexMpVO implements Serializable {
    private Long mpId;
    private Long grouponId;

    private static final long serialVersionUID = 1L;

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getGrouponId() {
        return grouponId;
    }

    public void setGrouponId(Long grouponId) {
        this.grouponId = grouponId;
    }
}
