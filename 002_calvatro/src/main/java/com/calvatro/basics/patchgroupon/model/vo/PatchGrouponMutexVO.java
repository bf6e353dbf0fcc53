package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;

public class PatchGrouponMutexVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long grouponId;
    private Long companyId;

    public Long getGrouponId() {
        return grouponId;
    }

    public void setGrouponId(Long grouponId) {
        this.grouponId = grouponId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }
}
