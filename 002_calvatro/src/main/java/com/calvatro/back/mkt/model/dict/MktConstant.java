package com.calvatro.back.mkt.model.dict;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared codes of the marketing rules (mkt_use_rule.rule_type, merchant types, sync records).
 */
public final class MktConstant {
    /** rule_type of a self-run store limit */
    public static final Integer RULE_TYPE_STORE = 6;
    /** rule_type of a doctor limit */
    public static final Integer RULE_TYPE_DOCTOR = 7;
    /** rule_type of a disease team (team disease center) limit */
    public static final Integer RULE_TYPE_TEAM_DISEASE_CENTER = 8;
    /** rule_type of a custom hospital disease center limit */
    public static final Integer RULE_TYPE_DISEASE_CENTER = 9;

    /** merchant type of a store (as opposed to 1, a merchant) */
    public static final Integer MERCHANT_TYPE_STORE = 2;

    /** ref id of a sync record that refers to no coupon yet */
    public static final Long MKT_SYNC_RECORD_REF_ID_DEFAULT = 0L;

    /** java.util.Calendar DAY_OF_WEEK (1 = Sunday) to the cycle week of a theme (1 = Monday ... 7 = Sunday) */
    public static final Map<Integer, Integer> CALENDAR_WEEK_2_CYCLE_WEEK;

    static {
        Map<Integer, Integer> m = new HashMap<>();
        // Calendar counts Sunday as 1, while the cycle week puts it last as 7.
        m.put(1, 7);
        for (int day = 2; day <= 7; day++) {
            // Monday (2) to Saturday (7) each shift down by one; for example, Wednesday 4 becomes
            // 3.
            m.put(day, day - 1);
        }
        // Read-only, so no caller can alter the shared table.
        CALENDAR_WEEK_2_CYCLE_WEEK = Collections.unmodifiableMap(m);
    }

    private MktConstant() {
    }
}
