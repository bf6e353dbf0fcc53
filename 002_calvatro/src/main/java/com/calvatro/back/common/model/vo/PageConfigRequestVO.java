/*
 * Serializable request carrying one free-text configuration key, which names the page
 * configuration to read. The key is not checked.
 */
package com.calvatro.back.common.model.vo;

import java.io.Serializable;

/**
 * Request for a page configuration.
 */
public class PageConfigRequestVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String configKey;

    public String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }
}
