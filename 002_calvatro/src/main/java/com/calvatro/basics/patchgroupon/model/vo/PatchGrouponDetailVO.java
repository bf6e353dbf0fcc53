package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;

public class PatchGrouponDetailVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long instanceId;

    public Long getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(Long instanceId) {
        this.instanceId = instanceId;
    }
}
