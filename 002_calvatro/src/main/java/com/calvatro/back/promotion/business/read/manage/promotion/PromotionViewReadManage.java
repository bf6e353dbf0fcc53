/*
 * Declares a lookup of a promotion view by id and type, plus a parameterless string-returning test
 * method.
 */
package com.calvatro.back.promotion.business.read.manage.promotion;

import com.calvatro.basics.promotion.model.po.PromotionViewPO;

public interface PromotionViewReadManage {
    PromotionViewPO queryPromotionViewById(Long id,Integer type);
    String test();
}
