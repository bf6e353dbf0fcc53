/*
 * Holds one String explanation in a serializable bean; the setter accepts any value, null
 * included, and the getter returns it unchanged.
 */
package com.calvatro.basics.giftcard.model.dto.output;

import java.io.Serializable;

public class GiftCardBindStatusOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String explain;

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }
}
