/*
 * Describes one value of a product attribute, with its text, its id, a checked flag and a list of
 * mpId values linked to it.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.List;

public class ProductAttrValueVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String attrValue;
    private Long attrValueId;
    /**
     * checked is a Boolean, so unset is null; testing it directly with if (getChecked()) throws
     * NullPointerException until it is set.
     */
    private Boolean checked;
    private List<Long> mpId;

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

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public List<Long> getMpId() {
        return mpId;
    }

    public void setMpId(List<Long> mpId) {
        this.mpId = mpId;
    }

}
