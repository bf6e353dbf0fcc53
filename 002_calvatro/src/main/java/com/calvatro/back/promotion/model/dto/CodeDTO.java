/*
 * Serializable carrier of a single category string, read and written through its one accessor
 * pair.
 */
package com.calvatro.back.promotion.model.dto;

import java.io.Serializable;

public class CodeDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String category;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

}
