package com.calvatro.basics.selection.model.vo;

import java.io.Serializable;

public class ImageViewVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer flag;
    private Long id;
    private Long refTheme;
    private Integer refType;

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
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
