/*
 * Holds the inputs of a gift-card batch generation: an id, how many to generate, a source code and
 * an active flag. Each is a nullable wrapper value with plain accessors.
 */
package com.calvatro.basics.giftcard.model.vo;

import java.io.Serializable;

public class GiftcardBatchGenerateVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer generateAmount;
    private Integer source;
    private Boolean active;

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

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    /**
     * Reads active without risk of null. Both null and FALSE give false, while getActive returns
     * the stored Boolean, which may be null.
     */
    public boolean isActive() {
        return Boolean.TRUE.equals(active);
    }
}
