package com.calvatro.basics.patchgroupon.model.dto.output;

import java.io.Serializable;

public class PatchGrouponSingleOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long mpId;

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }
}
