// Stand-in for the platform's page-info (front-end/runtime setting) entry: key and value.
package com.calvatro.project.support.config.page;

import java.io.Serializable;

public class PageInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String key;
    private String value;

    public PageInfo() {
    }

    public PageInfo(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
