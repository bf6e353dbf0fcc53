/*
 * Maps promotion limit rules. Besides ExampleMapper's CRUD, it adds a map-driven read by promotion
 * and an update driven by a record.
 */
package com.calvatro.basics.dao.promotion;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePOExample;
import java.util.List;
import java.util.Map;

public interface PromotionLimitRuleDAO extends ExampleMapper<PromotionLimitRulePO, PromotionLimitRulePOExample> {
    List<PromotionLimitRulePO> queryPageByPromotionId(Map<String, Object> params);

    /**
     * The record itself is the parameter, so the SQL reads its properties by name. The result is
     * the affected row count.
     */
    int updateLimitRuleByCondition(PromotionLimitRulePO record);

    /**
     * Only the record and the example are passed to the inherited update. The columns array is
     * dropped.
     */
    default int updateByExampleSelective(PromotionLimitRulePO record, PromotionLimitRulePOExample example, PromotionLimitRulePO.Column... columns) {
        return updateByExampleSelective(record, example);
    }

    default int updateByPrimaryKeySelective(PromotionLimitRulePO record, PromotionLimitRulePO.Column... columns) {
        return updateByPrimaryKeySelective(record);
    }

}
