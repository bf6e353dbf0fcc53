/*
 * Serializable pair of a theme id and theme name; both start as null and change only through their
 * setters.
 */
package com.calvatro.basics.promotion.model.dto.result;

import java.io.Serializable;

public class ThemeResultDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String themeName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

}
