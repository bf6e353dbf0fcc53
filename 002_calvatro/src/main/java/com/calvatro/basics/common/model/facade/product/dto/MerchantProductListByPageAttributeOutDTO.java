/*
 * Serializable attribute entry for a listed product. It carries both the ids and the text of an
 * attribute name and of its value, so a reader can match entries by id or show the text.
 */
package com.calvatro.basics.common.model.facade.product.dto;

import java.io.Serializable;

/**
 * An attribute of a listed product.
 */
public class MerchantProductListByPageAttributeOutDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Ids and strings are set separately. Nothing here checks that attName belongs to attNameId or
     * that attValue belongs to attValueId.
     */
    private Long attNameId;
    private String attName;
    private Long attValueId;
    private String attValue;

    public Long getAttNameId() {
        return attNameId;
    }

    public void setAttNameId(Long attNameId) {
        this.attNameId = attNameId;
    }

    public String getAttName() {
        return attName;
    }

    public void setAttName(String attName) {
        this.attName = attName;
    }

    public Long getAttValueId() {
        return attValueId;
    }

    public void setAttValueId(Long attValueId) {
        this.attValueId = attValueId;
    }

    public String getAttValue() {
        return attValue;
    }

    public void setAttValue(String attValue) {
        this.attValue = attValue;
    }
}
