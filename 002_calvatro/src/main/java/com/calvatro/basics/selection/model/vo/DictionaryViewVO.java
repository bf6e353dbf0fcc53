/*
 * Pairs a Long id with a display text; both are null until set and are stored as given, with no
 * checks.
 */
package com.calvatro.basics.selection.model.vo;

import java.io.Serializable;

public class DictionaryViewVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String text;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
