/*
 * Carries a generation request for one coupon theme: the theme id, an integer amount to generate
 * and a source, all wrappers that read as null until set.
 */
package com.calvatro.basics.coupon.model.dto.input;

import java.io.Serializable;

public class CouponThemeGenerateInputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer generateAmount;
    private Long id;
    private Integer source;

    public Integer getGenerateAmount() {
        return generateAmount;
    }

    public void setGenerateAmount(Integer generateAmount) {
        this.generateAmount = generateAmount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }
}
