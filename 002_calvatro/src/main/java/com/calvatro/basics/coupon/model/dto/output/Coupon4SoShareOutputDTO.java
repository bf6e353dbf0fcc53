/*
 * Serializable wrapper around one map from String keys to Boolean values, stored and returned by
 * reference. Calling get with an absent key yields null, which throws if it is unboxed to boolean.
 */
package com.calvatro.basics.coupon.model.dto.output;

import java.io.Serializable;
import java.util.Map;

public class Coupon4SoShareOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Map<String,Boolean> toMap;

    public Map<String,Boolean> getToMap() {
        return toMap;
    }

    public void setToMap(Map<String,Boolean> toMap) {
        this.toMap = toMap;
    }
}
