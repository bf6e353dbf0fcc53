/*
 * Carries an id, a type, and both a single merchantId and a list of merchantIds.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.List;

public class CategoryTreeVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * merchantId and merchantIds are independent, and nothing checks that the single id appears in
     * the list or that only one of the two is set.
     */
    private Long merchantId;
    private List<Long> merchantIds;
    private Integer type;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public List<Long> getMerchantIds() {
        return merchantIds;
    }

    public void setMerchantIds(List<Long> merchantIds) {
        this.merchantIds = merchantIds;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}
