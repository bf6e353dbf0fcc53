/*
 * Maps per-user promotion limit rows. ExampleMapper gives the generic CRUD, and two map-driven
 * updates each return an affected row count.
 */
package com.calvatro.basics.dao.promotion;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.promotion.model.po.PromotionIndividualLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionIndividualLimitPOExample;
import java.util.Map;

public interface PromotionIndividualLimitDAO extends ExampleMapper<PromotionIndividualLimitPO, PromotionIndividualLimitPOExample> {
    int reversePromotionIndividualLimit(Map<String, Object> params);

    int synPromotionIndividualLimit(Map<String, Object> params);

}
