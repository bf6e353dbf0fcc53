package com.calvatro.back.groupon.model.constant;

import com.calvatro.back.activityapply.model.constant.ActivityApplyDict;
import java.util.List;

/** Constants of group-buy activities (back office). */
public final class PatchGrouponConstant {
    /**
     * Flag values for whether an activity may be created: 1 means allowed, 0 means not.
     */
    public static final Integer CAN_CREATE_ACTIVITY = 1;
    public static final Integer CAN_NOT_CREATE_ACTIVITY = 0;
    /** Product types that group-buys list (same as the activity apply ones). */
    public static final List<Integer> TYPE_OF_PRODUCT_VIR = ActivityApplyDict.TYPE_OF_PRODUCT_VIR;

    private PatchGrouponConstant() {
    }
}
