/*
 * Maps promotion gift items. ExampleMapper supplies the generic example-based CRUD, and three
 * extra statements count, list and read selected coupon gifts from a parameter map.
 */
package com.calvatro.basics.dao.promotion;

import com.calvatro.basics.coupon.model.vo.GiftCouponThemeVO;
import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPOExample;
import com.calvatro.basics.promotion.model.vo.PromotionGiftItemVO;
import java.util.List;
import java.util.Map;

public interface PromotionGiftItemDAO extends ExampleMapper<PromotionGiftItemPO, PromotionGiftItemPOExample> {
    int countSelectedCouponGifts(Map<String, Object> params);

    List<PromotionGiftItemVO> listPromGiftItem(Map<String, Object> params);

    List<GiftCouponThemeVO> querySelectedCouponGifts(Map<String, Object> params);

    /**
     * Accepts a column list but calls the two-argument ExampleMapper update with only the record
     * and the example. The listed columns do not change which fields are written.
     */
    default int updateByExampleSelective(PromotionGiftItemPO record, PromotionGiftItemPOExample example, PromotionGiftItemPO.Column... columns) {
        return updateByExampleSelective(record, example);
    }

    /**
     * Same pattern for the primary-key update: the columns array is not passed on, and only the
     * record reaches the inherited method.
     */
    default int updateByPrimaryKeySelective(PromotionGiftItemPO record, PromotionGiftItemPO.Column... columns) {
        return updateByPrimaryKeySelective(record);
    }

}
