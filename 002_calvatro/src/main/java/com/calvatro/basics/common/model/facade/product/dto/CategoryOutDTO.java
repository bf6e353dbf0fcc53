/*
 * Serializable category node that nests itself through children, so a list of root nodes can carry
 * a whole category tree. parentId repeats the upward link by id, and nothing here keeps it in step
 * with the children lists.
 */
package com.calvatro.basics.common.model.facade.product.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A category with its children.
 */
public class CategoryOutDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long parentId;
    private String name;
    /**
     * A Boolean wrapper has three states: true, false and null when unset. Unboxing null throws a
     * NullPointerException.
     */
    private Boolean open;
    /**
     * Null until set. The three-argument constructor leaves both this and open null, so readers
     * must treat a null list as having no children.
     */
    private List<CategoryOutDTO> children;

    public CategoryOutDTO() {
    }

    /**
     * Sets only id, parentId and name.
     */
    public CategoryOutDTO(Long id, Long parentId, String name) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getOpen() {
        return open;
    }

    public void setOpen(Boolean open) {
        this.open = open;
    }

    public List<CategoryOutDTO> getChildren() {
        return children;
    }

    public void setChildren(List<CategoryOutDTO> children) {
        this.children = children;
    }
}
