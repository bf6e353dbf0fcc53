/*
 * Maps promotion rules with ExampleMapper CRUD, plus one read of the rules for a promotion id.
 * That read returns an empty list when the promotion has none.
 */
package com.calvatro.basics.dao.promotion;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.PromotionRulePOExample;
import java.util.List;

public interface PromotionRuleDAO extends ExampleMapper<PromotionRulePO, PromotionRulePOExample> {
    List<PromotionRulePO> selectPromotionRuleByPromotionId(Long promotionId);

}
