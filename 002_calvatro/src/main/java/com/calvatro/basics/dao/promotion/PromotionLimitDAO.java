/*
 * Maps promotion limit rows. It adds map-driven updates that return affected row counts, plus two
 * statements with named parameters.
 */
package com.calvatro.basics.dao.promotion;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitPOExample;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

public interface PromotionLimitDAO extends ExampleMapper<PromotionLimitPO, PromotionLimitPOExample> {
    int effectiveTotalPromotionLimitRuleProductLevelWithTx(@Param("promotionId") Long promotionId, @Param("companyId") Long companyId);

    int reversePromotionTotalLimit(Map<String, Object> params);

    int synPromotionTotalLimit(Map<String, Object> params);

    int updatePromotionLimitSales(Map<String, Object> params);

    /**
     * Takes three named arguments. The result list is empty, not null, when nothing matches.
     */
    List<PromotionLimitPO> selectPromotionLimit(@Param("ruleRef") Long ruleRef, @Param("channelCode") String channelCode, @Param("storeMerchantId") Long storeMerchantId);

}
