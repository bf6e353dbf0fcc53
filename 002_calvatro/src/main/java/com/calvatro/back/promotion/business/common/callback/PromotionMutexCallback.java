package com.calvatro.back.promotion.business.common.callback;

import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;

import java.util.List;

/**
 * Called after each batch of scope records has been checked for mutual exclusion.
 */
public interface PromotionMutexCallback {

    /**
     * Receives one batch per call, so it may run several times for one check.
     */
    void callback(List<PromotionScopeRecordPO> scopeRecordPoList);
}
