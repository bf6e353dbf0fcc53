/*
 * Wraps a list of MPPromotionOutputDTO results, and the setter stores the caller's list, so later
 * changes to that list show through the getter.
 */
package com.calvatro.basics.promotion.model.dto.output;

import java.io.Serializable;
import java.util.List;

public class MerchantPromListOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<MPPromotionOutputDTO> merchantPromotionList;

    public List<MPPromotionOutputDTO> getMerchantPromotionList() {
        return merchantPromotionList;
    }

    public void setMerchantPromotionList(List<MPPromotionOutputDTO> merchantPromotionList) {
        this.merchantPromotionList = merchantPromotionList;
    }

}
