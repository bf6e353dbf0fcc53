/*
 * A serializable carrier for one named attribute, its sort value and its list of
 * ProductAttrValueVO values, with plain getters and setters and no logic.
 */
package com.calvatro.basics.cut.model.vo;

import com.calvatro.basics.promotion.model.vo.ProductAttrValueVO;
import java.io.Serializable;
import java.util.List;

public class ProductSerialAttriVO implements Serializable {
    private Long id;
    private String name;
    private Integer sortValue;
    private List<ProductAttrValueVO> values;

    private static final long serialVersionUID = 1L;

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

    public Integer getSortValue() {
        return sortValue;
    }

    public void setSortValue(Integer sortValue) {
        this.sortValue = sortValue;
    }

    public List<ProductAttrValueVO> getValues() {
        return values;
    }

    /**
     * The setter keeps the caller's list itself, not a copy, so later changes made through that
     * reference show in this object.
     */
    public void setValues(List<ProductAttrValueVO> values) {
        this.values = values;
    }
}
