/*
 * Serializable pair of an attribute name and an attribute value, each kept both as display text
 * and as a Long id, with plain accessors.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;

public class SingleProductAttrVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String attrName;
    /**
     * Text and id are set separately, so nothing here keeps attrName matched with attrNameId or
     * attrValue with attrValueId.
     */
    private Long attrNameId;
    private String attrValue;
    private Long attrValueId;

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public Long getAttrNameId() {
        return attrNameId;
    }

    public void setAttrNameId(Long attrNameId) {
        this.attrNameId = attrNameId;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }

    public Long getAttrValueId() {
        return attrValueId;
    }

    public void setAttrValueId(Long attrValueId) {
        this.attrValueId = attrValueId;
    }

}
