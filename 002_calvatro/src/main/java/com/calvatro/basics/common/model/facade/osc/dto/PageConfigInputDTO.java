/*
 * Serializable lookup key for a page configuration value, built from a company id, a product id
 * and a config key string. All three are nullable and unchecked, so the receiver decides which
 * ones a lookup needs.
 */
package com.calvatro.basics.common.model.facade.osc.dto;

import java.io.Serializable;

/**
 * Query of a page configuration value.
 */
public class PageConfigInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long companyId;
    /**
     * Integer here while companyId is a Long, so the two ids cannot be swapped without a
     * conversion.
     */
    private Integer productId;
    private String configKey;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }
}
