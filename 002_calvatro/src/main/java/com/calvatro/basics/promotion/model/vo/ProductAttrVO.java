/*
 * Describes one product attribute: its name, its id and the list of values it can take, each held
 * as a ProductAttrValueVO.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.List;

public class ProductAttrVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String attrName;
    private Long attrNameId;
    /**
     * attrValueList starts null rather than empty and keeps the caller's list reference, so
     * callers must check for null before iterating.
     */
    private List<ProductAttrValueVO> attrValueList;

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

    public List<ProductAttrValueVO> getAttrValueList() {
        return attrValueList;
    }

    public void setAttrValueList(List<ProductAttrValueVO> attrValueList) {
        this.attrValueList = attrValueList;
    }

}
