/*
 * Wraps a single BigDecimal predictPrice in a serializable bean; the value is stored and returned
 * as given, keeping its scale and allowing null.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class AlipayThemeCartVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal predictPrice;

    public BigDecimal getPredictPrice() {
        return predictPrice;
    }

    public void setPredictPrice(BigDecimal predictPrice) {
        this.predictPrice = predictPrice;
    }
}
