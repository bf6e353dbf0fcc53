package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;
import java.util.List;

public class PatchGrouponDetailRequestVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> merchantIds;

    public List<Long> getMerchantIds() {
        return merchantIds;
    }

    public void setMerchantIds(List<Long> merchantIds) {
        this.merchantIds = merchantIds;
    }
}
