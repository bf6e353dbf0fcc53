/*
 * Carries a theme id together with a free-text remark; both are reference types that stay null
 * until set and are stored exactly as passed.
 */
package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;

public class PatchGrouponThemeStatusVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String remark;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
