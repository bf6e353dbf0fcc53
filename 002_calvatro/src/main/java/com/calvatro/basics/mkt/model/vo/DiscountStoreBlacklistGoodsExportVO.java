package com.calvatro.basics.mkt.model.vo;

import java.io.Serializable;

public class DiscountStoreBlacklistGoodsExportVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long storeId;
    private Long mpId;
    private String mpCode;
    private Integer isAvailable;
    private Integer versionNo;

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public String getMpCode() {
        return mpCode;
    }

    public void setMpCode(String mpCode) {
        this.mpCode = mpCode;
    }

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
