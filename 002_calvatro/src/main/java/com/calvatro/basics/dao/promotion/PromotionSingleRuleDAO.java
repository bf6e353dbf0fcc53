/*
 * Maps single-rule rows. It adds an update driven by a record to ExampleMapper CRUD.
 */
package com.calvatro.basics.dao.promotion;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePO;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePOExample;

public interface PromotionSingleRuleDAO extends ExampleMapper<PromotionSingleRulePO, PromotionSingleRulePOExample> {
    /**
     * The record's properties feed the SQL by name. The result is the affected row count, 0 when
     * nothing matched.
     */
    int updateSingleRuleByCondition(PromotionSingleRulePO record);

    default int updateByExampleSelective(PromotionSingleRulePO record, PromotionSingleRulePOExample example, PromotionSingleRulePO.Column... columns) {
        return updateByExampleSelective(record, example);
    }

    /**
     * Drops the columns array and calls the one-argument inherited update.
     */
    default int updateByPrimaryKeySelective(PromotionSingleRulePO record, PromotionSingleRulePO.Column... columns) {
        return updateByPrimaryKeySelective(record);
    }

}
