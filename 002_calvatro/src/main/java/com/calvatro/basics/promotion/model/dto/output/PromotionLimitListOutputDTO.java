/*
 * Wraps a String-keyed map of PromotionLimitOutputDTO entries for serialized transport. The setter
 * keeps the caller's map object itself, so later changes to that map show through the getter.
 */
package com.calvatro.basics.promotion.model.dto.output;

import java.io.Serializable;
import java.util.Map;

public class PromotionLimitListOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Map<String,PromotionLimitOutputDTO> limitMap;

    public Map<String,PromotionLimitOutputDTO> getLimitMap() {
        return limitMap;
    }

    public void setLimitMap(Map<String,PromotionLimitOutputDTO> limitMap) {
        this.limitMap = limitMap;
    }

}
