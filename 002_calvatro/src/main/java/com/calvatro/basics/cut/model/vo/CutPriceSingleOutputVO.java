package com.calvatro.basics.cut.model.vo;

import java.io.Serializable;

public class CutPriceSingleOutputVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long mpId;

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }
}
