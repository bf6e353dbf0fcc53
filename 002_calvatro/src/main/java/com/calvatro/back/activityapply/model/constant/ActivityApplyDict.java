package com.calvatro.back.activityapply.model.constant;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Codes of activity applications.
 */
public final class ActivityApplyDict {
    /**
     * Product types listed on their own in an activity: normal products (0, 1), series parents (2)
     * and combined products (4); series children (3) are read through their parent.
     */
    public static final List<Integer> TYPE_OF_PRODUCT_VIR = Collections.unmodifiableList(Arrays.asList(0, 1, 2, 4));

    /**
     * Constants only. The product type list above is unmodifiable, so adding to it throws
     * UnsupportedOperationException.
     */
    private ActivityApplyDict() {
    }
}
