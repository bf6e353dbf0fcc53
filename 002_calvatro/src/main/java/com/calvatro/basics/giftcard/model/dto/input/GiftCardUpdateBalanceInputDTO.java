/*
 * Pairs one giftCardId with a useGiftCardAmount, forming a single entry of a balance update.
 */
package com.calvatro.basics.giftcard.model.dto.input;

import java.io.Serializable;
import java.math.BigDecimal;

public class GiftCardUpdateBalanceInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long giftCardId;
    /**
     * BigDecimal equals counts scale, so 5 and 5.00 differ; compare amounts with compareTo.
     */
    private BigDecimal useGiftCardAmount;

    public Long getGiftCardId() {
        return giftCardId;
    }

    public void setGiftCardId(Long giftCardId) {
        this.giftCardId = giftCardId;
    }

    public BigDecimal getUseGiftCardAmount() {
        return useGiftCardAmount;
    }

    public void setUseGiftCardAmount(BigDecimal useGiftCardAmount) {
        this.useGiftCardAmount = useGiftCardAmount;
    }
}
