/*
 * Declares how scope records stay in line with merchant products when a promotion covers every
 * product. It saves records for newly added products, resynchronizes by product id, and works out
 * which scope records are new.
 */
package com.calvatro.back.promotion.business.write.manage;

import com.calvatro.basics.common.model.facade.search.dto.MerchantProduct;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;

import java.util.List;

public interface PromotionScopeRecordLoadAllManage {
    /**
     * 新增全商品带同步
     * @param merchantProducts
     * @param promotion 活动信息promtionPo
     * @param newMpIdList 新增的mpid
     */
    void saveLoadAllScopeRecordWithTx(List<MerchantProduct> merchantProducts, PromotionPO promotion, List<Long> newMpIdList);

    /**
     * 同步活动、活动范围、商品
     * @param merchantProductIds
     */
    void synchronizationMerchantProductWithTx(List<Long> merchantProductIds);

    /**
     * Uses the merchant, the records being updated and the product ids to find records not yet
     * present.
     */
    List<PromotionScopeRecordPO> getNewInsertScopeRecords(Long merchantId, List<PromotionScopeRecordPO> updatePsrPoList, List<Long> merchantProductIds);
}
