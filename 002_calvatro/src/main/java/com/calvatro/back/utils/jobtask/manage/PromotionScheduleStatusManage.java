/*
 * Declares one operation that takes no arguments and returns nothing.
 */
package com.calvatro.back.utils.jobtask.manage;

public interface PromotionScheduleStatusManage {
    /**
     * Callers get no result back, so any effect comes from side effects or thrown exceptions.
     */
    void checkAndChangeStatus();
}
