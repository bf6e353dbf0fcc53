package com.calvatro.basics.mkt.model.vo;

import java.io.Serializable;

public class DiscountStoreExportVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer isAvailable;
    private Integer versionNo;

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Integer getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(Integer versionNo) {
        this.versionNo = versionNo;
    }
}
