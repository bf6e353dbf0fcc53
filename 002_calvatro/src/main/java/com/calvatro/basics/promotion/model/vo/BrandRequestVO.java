/*
 * Carries a name and a list of merchant ids in one serializable object.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.List;

public class BrandRequestVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Stores the list reference as given; null stays null, and later changes to the list show up
     * here.
     */
    private List<Long> merchantIds;
    private String name;

    public List<Long> getMerchantIds() {
        return merchantIds;
    }

    public void setMerchantIds(List<Long> merchantIds) {
        this.merchantIds = merchantIds;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
