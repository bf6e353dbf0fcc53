/*
 * Serializable holder of two Long ids, mpId and patchGrouponId, with plain getters and setters;
 * both stay null until set, and serialVersionUID 1L fixes the serialized version.
 */
package com.calvatro.back.group.model.dto;

import java.io.Serializable;

public class PatchGrouponMpDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long mpId;
    private Long patchGrouponId;

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getPatchGrouponId() {
        return patchGrouponId;
    }

    public void setPatchGrouponId(Long patchGrouponId) {
        this.patchGrouponId = patchGrouponId;
    }
}
