/*
 * Holds one map from Long keys to Boolean flags, with no lookup logic.
 */
package com.calvatro.basics.promotion.model.dto.output;

import java.io.Serializable;
import java.util.Map;

public class MerchantProductGiftInfoDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A value can be true, false or null, and a missing key also yields null from get.
     */
    private Map<Long,Boolean> hasGiftMap;

    public Map<Long,Boolean> getHasGiftMap() {
        return hasGiftMap;
    }

    public void setHasGiftMap(Map<Long,Boolean> hasGiftMap) {
        this.hasGiftMap = hasGiftMap;
    }

}
