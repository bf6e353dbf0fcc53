/*
 * Serializable category tree node that holds only an id, a leaf flag and child nodes of its own
 * type. isLeaf is stored apart from childList, so nothing here keeps the flag in step with whether
 * children exist.
 */
package com.calvatro.basics.common.model.facade.product.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A node of the category tree.
 */
public class CategoryTreeNodeDTO3 implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Boolean isLeaf;
    private List<CategoryTreeNodeDTO3> childList;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getIsLeaf() {
        return isLeaf;
    }

    public void setIsLeaf(Boolean isLeaf) {
        this.isLeaf = isLeaf;
    }

    public List<CategoryTreeNodeDTO3> getChildList() {
        return childList;
    }

    public void setChildList(List<CategoryTreeNodeDTO3> childList) {
        this.childList = childList;
    }
}
