/*
 * Serializable bean holding one picture URL string, stored as given with no check on its form and
 * null until set.
 */
package com.calvatro.basics.common.model.facade.product.po;

import java.io.Serializable;

/**
 * A product picture.
 */
public class PicturePO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
