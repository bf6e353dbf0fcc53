package com.calvatro.basics.selection.model.vo;

import java.io.Serializable;

public class ImageViewVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Boolean flag;
    private Long id;
    private Long refTheme;
    private Integer refType;

    public Boolean getFlag() {
        return flag;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRefTheme() {
        return refTheme;
    }

    public void setRefTheme(Long refTheme) {
        this.refTheme = refTheme;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

}
