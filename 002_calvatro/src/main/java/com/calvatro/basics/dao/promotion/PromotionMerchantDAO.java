/*
 * Maps promotion-to-merchant rows. On top of ExampleMapper CRUD it adds a map-driven store read,
 * store ids per promotion, and icon output for merchants.
 */
package com.calvatro.basics.dao.promotion;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPO;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPOExample;
import com.calvatro.basics.promotion.model.vo.MerchantPromotionInputVO;
import com.calvatro.basics.promotion.model.vo.MerchantPromotionOutputVO;
import java.util.List;
import java.util.Map;

public interface PromotionMerchantDAO extends ExampleMapper<PromotionMerchantPO, PromotionMerchantPOExample> {
    List<PromotionMerchantPO> getStoreByParams(Map<String, Object> params);

    /**
     * Takes a single unannotated Long, so the SQL may refer to it under any name. It returns ids
     * only, an empty list when the promotion has none.
     */
    List<Long> getStoreByPromotionId(Long promotionId);

    /**
     * Takes the input VO, whose properties the SQL reads by name.
     */
    List<MerchantPromotionOutputVO> queryStorePromotionIconList(MerchantPromotionInputVO query);

    /**
     * The column list is not passed on; the inherited update gets the record and the example
     * alone.
     */
    default int updateByExampleSelective(PromotionMerchantPO record, PromotionMerchantPOExample example, PromotionMerchantPO.Column... columns) {
        return updateByExampleSelective(record, example);
    }

    default int updateByPrimaryKeySelective(PromotionMerchantPO record, PromotionMerchantPO.Column... columns) {
        return updateByPrimaryKeySelective(record);
    }

}
