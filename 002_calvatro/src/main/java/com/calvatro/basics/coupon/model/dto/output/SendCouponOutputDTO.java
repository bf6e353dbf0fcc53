/*
 * Wraps one Integer-keyed map of untyped results as a serializable bean; serializing it fails with
 * NotSerializableException if the map or any value in it is not serializable.
 */
package com.calvatro.basics.coupon.model.dto.output;

import java.io.Serializable;
import java.util.Map;

public class SendCouponOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Map<Integer,Object> resultMap;

    public Map<Integer,Object> getResultMap() {
        return resultMap;
    }

    public void setResultMap(Map<Integer,Object> resultMap) {
        this.resultMap = resultMap;
    }
}
