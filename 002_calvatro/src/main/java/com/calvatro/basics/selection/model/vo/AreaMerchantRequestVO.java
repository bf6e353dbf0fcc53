package com.calvatro.basics.selection.model.vo;

import java.io.Serializable;

public class AreaMerchantRequestVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String regionList;

    public String getRegionList() {
        return regionList;
    }

    public void setRegionList(String regionList) {
        this.regionList = regionList;
    }

}
