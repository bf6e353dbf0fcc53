/*
 * Wraps a single packTitle string in a Serializable request, stored and returned as given; null is
 * accepted.
 */
package com.calvatro.basics.giftpack.model.dto.request;

import java.io.Serializable;

public class GiftPackRequestDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String packTitle;

    public String getPackTitle() {
        return packTitle;
    }

    public void setPackTitle(String packTitle) {
        this.packTitle = packTitle;
    }
}
