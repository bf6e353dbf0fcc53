/*
 * Pairs a theme id and name with a count; every field is null until set.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;

public class ActivityThemeVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A Long, unlike the Integer count in ActivityScheduleMpCountVO, so it can hold totals above
     * Integer.MAX_VALUE; unboxing a null count throws.
     */
    private Long count;
    private Long themeId;
    private String themeName;

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

}
