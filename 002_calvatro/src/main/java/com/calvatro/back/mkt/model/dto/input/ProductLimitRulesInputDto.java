/*
 * Serializable input naming an owner by refType and themeRef and carrying four separate Long id
 * lists: products, ean, categories and brands.
 */
package com.calvatro.back.mkt.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class ProductLimitRulesInputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer refType;
    /**
     * Named themeRef here but refTheme in the config DTOs, so copying between them by property
     * name skips it.
     */
    private Long themeRef;
    /**
     * Each list stays null until set, not empty, so readers must check for null; setters store the
     * caller's list itself, so later changes to it show here.
     */
    private List<Long> productLimitRules;
    private List<Long> eanLimitRules;
    private List<Long> categoryLimitRules;
    private List<Long> brandLimitRules;

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Long getThemeRef() {
        return themeRef;
    }

    public void setThemeRef(Long themeRef) {
        this.themeRef = themeRef;
    }

    public List<Long> getProductLimitRules() {
        return productLimitRules;
    }

    public void setProductLimitRules(List<Long> productLimitRules) {
        this.productLimitRules = productLimitRules;
    }

    public List<Long> getEanLimitRules() {
        return eanLimitRules;
    }

    public void setEanLimitRules(List<Long> eanLimitRules) {
        this.eanLimitRules = eanLimitRules;
    }

    public List<Long> getCategoryLimitRules() {
        return categoryLimitRules;
    }

    public void setCategoryLimitRules(List<Long> categoryLimitRules) {
        this.categoryLimitRules = categoryLimitRules;
    }

    public List<Long> getBrandLimitRules() {
        return brandLimitRules;
    }

    public void setBrandLimitRules(List<Long> brandLimitRules) {
        this.brandLimitRules = brandLimitRules;
    }
}
