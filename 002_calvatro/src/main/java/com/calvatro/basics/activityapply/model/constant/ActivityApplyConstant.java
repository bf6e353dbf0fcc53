package com.calvatro.basics.activityapply.model.constant;

import com.calvatro.back.activityapply.model.constant.ActivityApplyDict;

import java.util.List;

/**
 * Codes of activity applications used by the basics services.
 */
public final class ActivityApplyConstant {
    /** product types listed on their own in an activity (see ActivityApplyDict) */
    public static final List<Integer> TYPE_OF_PRODUCT_VIR = ActivityApplyDict.TYPE_OF_PRODUCT_VIR;

    /**
     * Holds constants only. TYPE_OF_PRODUCT_VIR refers to the very list held by ActivityApplyDict,
     * not a copy.
     */
    private ActivityApplyConstant() {
    }
}
