/*
 * Maps mutex records. It adds map-driven list and count reads to ExampleMapper CRUD.
 */
package com.calvatro.basics.dao.promotion;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.promotion.model.po.PromotionMutexPO;
import com.calvatro.basics.promotion.model.po.PromotionMutexPOExample;
import java.util.List;
import java.util.Map;

public interface PromotionMutexDAO extends ExampleMapper<PromotionMutexPO, PromotionMutexPOExample> {
    List<PromotionMutexPO> queryMutexProductList(Map<String, Object> params);

    /**
     * Returns Integer rather than int, so the result can be null and must be checked before
     * unboxing.
     */
    Integer queryMutexRecordCount(Map<String, Object> params);

    List<PromotionMutexPO> queryMutexRecordList(Map<String, Object> params);

}
