/*
 * Describes one front domain through three Strings; accessors only store and return, so the URL is
 * not checked for form.
 */
package com.calvatro.basics.common.model.facade.user.dto;

import java.io.Serializable;

/**
 * A front domain of a company: its label, channel and access URL.
 */
public class DomainInfoOutDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Spelled lable, and the getter and setter follow that spelling, so bean-based mappers see a
     * property named lable; nothing here checks it against the pc and h5 keys of DomainTypeEnum.
     */
    private String lable;
    private String accessDomainUrl;
    private String businessChannelCode;

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public String getAccessDomainUrl() {
        return accessDomainUrl;
    }

    public void setAccessDomainUrl(String accessDomainUrl) {
        this.accessDomainUrl = accessDomainUrl;
    }

    public String getBusinessChannelCode() {
        return businessChannelCode;
    }

    public void setBusinessChannelCode(String businessChannelCode) {
        this.businessChannelCode = businessChannelCode;
    }
}
