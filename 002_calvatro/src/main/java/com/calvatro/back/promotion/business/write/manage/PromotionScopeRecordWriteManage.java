/*
 * Declares writes and lookups on a promotion's scope records: reordering and picture changes that
 * return an Integer, queries by product or by scope, and mutex handling for a set of records.
 */
package com.calvatro.back.promotion.business.write.manage;

import com.calvatro.basics.promotion.model.vo.PromotionMutexInuptVO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.dto.input.PromotionScopeRecordSortIdxInputDTO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.vo.SelectionProductRequestVO;

import java.util.List;

public interface PromotionScopeRecordWriteManage {
    /**
     * Applies the sort indexes given in the input and returns an Integer.
     */
    Integer updatePromotionMpSortIdxWithTx(PromotionScopeRecordSortIdxInputDTO inputVo);

    /**
     * 修改商品图片
     * @param requestVO
     * @return
     */
    Integer updatePromotionProductPicUrlWithTx(SelectionProductRequestVO requestVO);

    /**
     * Narrows the records by promotion, product ids, company and merchant together.
     */
    List<PromotionScopeRecordPO> queryPromotionScopeRecordPo(Long promotionId, List<Long> mpIds, Long companyId, Long merchantId);

    /**
     * Here the scope is a primitive int, so it cannot be null.
     */
    List<PromotionScopeRecordPO> queryPromotionScopeRecordPoByScope(Long promotionId, int scope);

    /**
     * Passes the promotion, its scope records and the mutex input together in one call.
     */
    void extractedPromotionMutexWithTx(PromotionPO promotion, List<PromotionScopeRecordPO> promotionScopeRecordPoList, PromotionMutexInuptVO mutextVO);
}
