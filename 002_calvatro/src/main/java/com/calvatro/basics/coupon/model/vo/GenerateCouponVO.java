/*
 * Serializable bean carrying three inputs for coupon generation: a source code, an id and an
 * amount to generate. All are boxed and null until set.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class GenerateCouponVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer source;
    private Long id;
    /**
     * Boxed Integer with no range check here, so zero, negative or null values reach whatever
     * reads it.
     */
    private Integer generateAmount;

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGenerateAmount() {
        return generateAmount;
    }

    public void setGenerateAmount(Integer generateAmount) {
        this.generateAmount = generateAmount;
    }
}
