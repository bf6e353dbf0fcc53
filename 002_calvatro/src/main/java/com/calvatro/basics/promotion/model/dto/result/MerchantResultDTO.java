/*
 * Wraps one nullable Long merchantId as a serializable object; PromotionResultDTO keeps a list of
 * these.
 */
package com.calvatro.basics.promotion.model.dto.result;

import java.io.Serializable;

public class MerchantResultDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long merchantId;

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

}
