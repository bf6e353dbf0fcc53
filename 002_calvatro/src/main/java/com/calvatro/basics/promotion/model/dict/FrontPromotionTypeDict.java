/*
 * Maps front promotion type codes to i18n message keys in a map built once in a static block and
 * then wrapped as unmodifiable, so any put on FRONT_DESC_MAP throws UnsupportedOperationException.
 * A code with no entry, such as 2, gets null from get.
 */
package com.calvatro.basics.promotion.model.dict;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * I18n keys of the front promotion types shown to shoppers.
 */
public final class FrontPromotionTypeDict {

    private FrontPromotionTypeDict() {
    }

    public static final Map<Integer, String> FRONT_DESC_MAP;

    static {
        Map<Integer, String> m = new HashMap<>();
        m.put(1, "promotion.front.type.single");
        m.put(7, "promotion.front.type.fullReduce");
        m.put(8, "promotion.front.type.fullDiscount");
        m.put(1012, "promotion.front.type.seckill");
        m.put(1022, "promotion.front.type.presell");
        m.put(1023, "promotion.front.type.fullPaymentPresell");
        FRONT_DESC_MAP = Collections.unmodifiableMap(m);
    }
}
