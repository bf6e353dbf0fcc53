// Stand-in for the platform's map helper.
package com.calvatro.common.utils.datastructure;

import java.util.HashMap;
import java.util.Map;

public final class MapUtil {
    private MapUtil() {
    }

    /** A new, empty, modifiable map. */
    public static <K, V> Map<K, V> emptyMap() {
        return new HashMap<>();
    }
}
