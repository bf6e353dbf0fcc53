/*
 * Names an attribute with an id and a name, and holds its possible values as a list of
 * AttributeValueVO.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.List;

public class AttributeNameVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    /**
     * Stores the caller's list reference as given, so a null list stays null and later changes to
     * the list show up here.
     */
    private List<AttributeValueVO> values;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AttributeValueVO> getValues() {
        return values;
    }

    public void setValues(List<AttributeValueVO> values) {
        this.values = values;
    }

}
